package com.app.browser;

/**
 * The in-app browser that the channel lists start under this name: brfilma's screen, holding
 * nothing of its own.
 */
public class brkan extends com.draretec.erionix.brfilma {}
