/*
 * Creates threads that all carry the single name given to the constructor, so pool threads can be
 * told apart in dumps and logs.
 */
package com.pingan.core.infomonitor.base;

import java.util.concurrent.ThreadFactory;

/**
 * 给线程池创建的线程统一命名，便于排查问题
 */
public class NameThreadFactory implements ThreadFactory {

    private final String name;

    public NameThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, name);
    }
}
