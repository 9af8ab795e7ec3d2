package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Stand-in for the phone maker's full-screen canvas, which no package registry serves. The game
 * calls only Canvas members on it, so it adds nothing to Canvas.
 */
public abstract class FullCanvas extends Canvas {
}
