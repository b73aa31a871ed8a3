package io.fabric.sdk.android;

/**
 * Stand-in for Fabric's Kit, which no registry here serves: the type of what Fabric.with takes.
 * It does nothing.
 */
public abstract class Kit {
}
