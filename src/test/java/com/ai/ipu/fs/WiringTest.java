/*
 * Checks that each of the three beans from the Spring context, and each instance from the
 * FsFactory getters, can save a file and take it back with the same content.
 */
package com.ai.ipu.fs;

import static com.ai.ipu.fs.TestFiles.read;
import static com.ai.ipu.fs.TestFiles.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ai.ipu.fs.util.FsFactory;

import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class WiringTest {

    /**
     * Counts up across the six calls in the test, giving names wire/1.txt to wire/6.txt, so no
     * store reuses another's file.
     */
    private int files;

    @Test
    public void eachBeanAndFactoryGetterStoresAndTakesBack() throws Exception {
        try (AnnotationConfigApplicationContext context = Example.start()) {
            storeAndTakeBack(context.getBean("baseFs", IBaseFs.class), false);
            storeAndTakeBack(context.getBean("cacheFs", IBaseFs.class), true);
            storeAndTakeBack(context.getBean("uniqueCacheFs", IBaseFs.class), false);
            storeAndTakeBack(FsFactory.getBaseFs(), false);
            storeAndTakeBack(FsFactory.getCacheFs(), true);
            storeAndTakeBack(FsFactory.getUniqueCacheFs(), false);
        }
    }

    /** CacheFs takes a file back by its name, the others by its key. */
    private void storeAndTakeBack(IBaseFs fs, boolean byName) throws Exception {
        String name = "wire/" + (++files) + ".txt";
        write(name, name);
        String key = fs.saveUniqueFile(name);
        // byName is true only for the CacheFs instances, which take by the home-relative name
        // instead of the key.
        assertTrue(fs.takeFile(byName ? name : key, name + ".copy"));
        assertEquals(name, read(name + ".copy"));
    }
}
