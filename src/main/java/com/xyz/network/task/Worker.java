package com.xyz.network.task;

/**
 * A piece of work that TaskManager runs off the calling thread.
 */
public abstract class Worker {

    public abstract void work();
}
