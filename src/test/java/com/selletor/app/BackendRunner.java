package com.selletor.app;

import backend.Backend;

import java.io.IOException;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric with the backend stand-in running: it starts before any app is created (so that
 * RequestUrl points at it), and its classes stay outside the sandbox, one instance for all tests.
 */
public class BackendRunner extends RobolectricTestRunner {
    public BackendRunner(Class<?> testClass) throws InitializationError, IOException {
        super(testClass);
        Backend.shared();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("backend")
                .doNotAcquirePackage("com.alibaba.fastjson")
                .build();
    }
}
