package com.ai.ipu.fs;

import com.ai.ipu.cache.ICache;
import com.ai.ipu.cache.MemoryCache;
import com.ai.ipu.fs.util.FsManager;

import java.io.File;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * 示例应用：扫描com.ai.ipu.fs并提供名为icache的ICache，用指定的bean保存文件，再取回为副本
 * 参数：bean名（baseFs、cacheFs或uniqueCacheFs） 根目录下的文件名
 */
public class Example {

    public static AnnotationConfigApplicationContext start() {
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
        // Registered before scanning and refresh, so components needing an ICache find this
        // in-memory one.
        context.registerBean("icache", ICache.class, MemoryCache::new);
        context.scan("com.ai.ipu.fs");
        context.refresh();
        return context;
    }

    public static void main(String[] args) throws Exception {
        try (AnnotationConfigApplicationContext context = start()) {
            // args[0] names the bean and args[1] a file relative to the home. Fewer than two
            // arguments ends in ArrayIndexOutOfBoundsException.
            IBaseFs fs = context.getBean(args[0], IBaseFs.class);
            String key = fs.saveUniqueFile(args[1]);
            String copy = args[1] + ".copy";
            // CacheFs takes a file back by its name, the others by its TFS key
            fs.takeFile("cacheFs".equals(args[0]) ? args[1] : key, copy);
            System.out.println("key: " + key);
            System.out.println("content type: " + fs.takeContentType(args[1]));
            System.out.println("size: " + new File(FsManager.getLocalFileName(args[1])).length());
            // A size equal to the one above shows the copy kept the original's length.
            System.out.println("copy size: " + new File(FsManager.getLocalFileName(copy)).length());
        }
    }
}
