package com.tordevia.standin;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/** Robolectric with Hessian loaded once, outside the sandbox: Hessian reads its serializer list through the
 *  class loader and its parents, and rejects its own classes when the sandbox holds a second copy. */
public class HessianTestRunner extends RobolectricTestRunner {

    public HessianTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Both exclusions are needed: the package keeps Hessian outside the sandbox, and the class
        // makes this configuration differ from the default so that it gets its own sandbox.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("com.caucho.")
                // sandboxes are shared by configuration, whose equality looks at classes, not packages
                .doNotAcquireClass("com.caucho.hessian.io.Serializer").build();
    }
}
