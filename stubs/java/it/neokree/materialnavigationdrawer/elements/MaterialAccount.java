/*
 * Stand-in for MaterialNavigationDrawer's account, written for this project from its caller
 * (light.ImageDrawerHeader): the photo, background, title and subtitle that the drawer header
 * shows. Each change, and recycle(), has the drawer that holds the account redraw its header.
 */
package it.neokree.materialnavigationdrawer.elements;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class MaterialAccount {

    /** Told of every change; the drawer that shows the account. */
    public interface OnChangeListener {
        void onAccountChanged(MaterialAccount account);
    }

    private String title;
    private String subTitle;
    private Bitmap photo;
    private Bitmap background;
    private OnChangeListener listener;

    public MaterialAccount(Resources resources, String title, String subTitle, int photoRes, int backgroundRes) {
        this.title = title;
        this.subTitle = subTitle;
        this.photo = photoRes == 0 ? null : BitmapFactory.decodeResource(resources, photoRes);
        this.background = backgroundRes == 0 ? null : BitmapFactory.decodeResource(resources, backgroundRes);
    }

    public void setTitle(String title) {
        this.title = title;
        changed();
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
        changed();
    }

    /** A null photo shows none. */
    public void setPhoto(Bitmap photo) {
        this.photo = photo;
        changed();
    }

    /** A null background shows the drawer's header image. */
    public void setBackground(Bitmap background) {
        this.background = background;
        changed();
    }

    /** Redraws the header with the account's current values. */
    public void recycle() {
        changed();
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public Bitmap getPhoto() {
        return photo;
    }

    public Bitmap getBackground() {
        return background;
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.listener = listener;
    }

    private void changed() {
        if (listener != null) {
            listener.onAccountChanged(this);
        }
    }
}
