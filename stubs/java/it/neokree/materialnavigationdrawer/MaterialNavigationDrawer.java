/*
 * Stand-in for the MaterialNavigationDrawer library's activity, written for this project from
 * its caller (light.ImageDrawerHeader): a DrawerLayout with the content frame R.id.frame_container
 * and a drawer panel holding the account header, the sections and the bottom sections.
 * onCreate builds it, calls init, then loads the default section and shows its title.
 * A fragment section replaces frame_container; an intent section starts its activity.
 */
package it.neokree.materialnavigationdrawer;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import it.neokree.materialnavigationdrawer.elements.MaterialAccount;
import it.neokree.materialnavigationdrawer.elements.MaterialSection;

import java.util.ArrayList;
import java.util.List;

public abstract class MaterialNavigationDrawer extends ActionBarActivity
        implements MaterialAccount.OnChangeListener {

    /** setBackPattern value: back from another section first goes to the first section. */
    private static final int BACK_PATTERN_BACK_TO_FIRST = 1;

    private final List<MaterialSection> sections = new ArrayList<MaterialSection>();
    private final List<MaterialAccount> accounts = new ArrayList<MaterialAccount>();
    private DrawerLayout layout;
    private View drawer;
    private ViewGroup sectionList;
    private ViewGroup bottomSectionList;
    private ImageView headerBackground;
    private ImageView accountPhoto;
    private TextView accountTitle;
    private TextView accountSubTitle;
    private ActionBarDrawerToggle toggle;
    private MaterialSection currentSection;
    private int defaultSection;
    private int backPattern;
    private int headerImage;

    public abstract void init(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mnd_drawer);
        layout = (DrawerLayout) findViewById(R.id.mnd_drawer_layout);
        drawer = findViewById(R.id.mnd_drawer);
        sectionList = (ViewGroup) findViewById(R.id.mnd_sections);
        bottomSectionList = (ViewGroup) findViewById(R.id.mnd_bottom_sections);
        headerBackground = (ImageView) findViewById(R.id.mnd_header_background);
        accountPhoto = (ImageView) findViewById(R.id.mnd_account_photo);
        accountTitle = (TextView) findViewById(R.id.mnd_account_title);
        accountSubTitle = (TextView) findViewById(R.id.mnd_account_subtitle);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            toggle = new ActionBarDrawerToggle(this, layout, R.string.mnd_drawer_open, R.string.mnd_drawer_close);
            layout.addDrawerListener(toggle);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        init(savedInstanceState);
        refreshHeader();
        if (!sections.isEmpty()) {
            int index = defaultSection < sections.size() ? defaultSection : 0;
            open(sections.get(index));
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (toggle != null) {
            toggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (toggle != null) {
            toggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return (toggle != null && toggle.onOptionsItemSelected(item)) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Only back pattern 1 is handled here. Any other value, including the library's custom
        // pattern, just closes an open drawer or falls through to the activity's plain back.
        if (layout.isDrawerOpen(drawer)) {
            closeDrawer();
        } else if (backPattern == BACK_PATTERN_BACK_TO_FIRST && !sections.isEmpty()
                && !isShown(sections.get(0))) {
            open(sections.get(0));
        } else {
            super.onBackPressed();
        }
    }

    public MaterialSection newSection(String title, int icon, Fragment target) {
        return new MaterialSection(this, title, icon, target, null);
    }

    public MaterialSection newSection(String title, int icon, Intent target) {
        return new MaterialSection(this, title, icon, null, target);
    }

    public void addSection(MaterialSection section) {
        sections.add(section);
        addRow(sectionList, section);
    }

    public void addBottomSection(MaterialSection section) {
        addRow(bottomSectionList, section);
    }

    public void addAccount(MaterialAccount account) {
        accounts.add(account);
        account.setOnChangeListener(this);
        refreshHeader();
    }

    public void removeAccount(MaterialAccount account) {
        accounts.remove(account);
        account.setOnChangeListener(null);
        refreshHeader();
    }

    @Override
    public void onAccountChanged(MaterialAccount account) {
        refreshHeader();
    }

    public void setDrawerHeaderImage(int drawableRes) {
        headerImage = drawableRes;
        refreshHeader();
    }

    public void setBackPattern(int backPattern) {
        this.backPattern = backPattern;
    }

    /** The index, among the sections added with addSection, of the one loaded at start. */
    public void setDefaultSectionLoaded(int index) {
        defaultSection = index;
    }

    /** Closes at once, without sliding. */
    public void closeDrawer() {
        layout.closeDrawer(drawer, false);
    }

    private void addRow(ViewGroup list, final MaterialSection section) {
        section.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(section);
            }
        });
        list.addView(section.getView());
    }

    private void open(MaterialSection section) {
        if (section.getTargetIntent() != null) {
            startActivity(section.getTargetIntent());
        } else {
            if (!isShown(section)) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.frame_container, section.getTargetFragment())
                        .commit();
                getSupportFragmentManager().executePendingTransactions();
            }
            if (currentSection != null) {
                currentSection.select(false);
            }
            section.select(true);
            currentSection = section;
            setTitle(section.getTitle());
        }
        closeDrawer();
    }

    /** Whether frame_container holds the section's fragment (a list may have swapped in another). */
    private boolean isShown(MaterialSection section) {
        return getSupportFragmentManager().findFragmentById(R.id.frame_container) == section.getTargetFragment();
    }

    /** Shows the first account, or only the header image when there is none. */
    private void refreshHeader() {
        MaterialAccount account = accounts.isEmpty() ? null : accounts.get(0);
        if (account != null && account.getBackground() != null) {
            headerBackground.setImageBitmap(account.getBackground());
        } else if (headerImage != 0) {
            headerBackground.setImageResource(headerImage);
        } else {
            headerBackground.setImageDrawable(null);
        }
        if (account != null && account.getPhoto() != null) {
            accountPhoto.setImageBitmap(account.getPhoto());
            accountPhoto.setVisibility(View.VISIBLE);
        } else {
            accountPhoto.setVisibility(View.GONE);
        }
        setText(accountTitle, account == null ? null : account.getTitle());
        setText(accountSubTitle, account == null ? null : account.getSubTitle());
    }

    private static void setText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
