package com.eltevio.hawesseapp.util;

/** The type of QuitActivity's unused system UI hider field. */
public class SystemUiHider {
}
