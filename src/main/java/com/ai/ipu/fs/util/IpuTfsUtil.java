/*
 * Spring calls setApplicationContext when this component is created, and the context is kept in a
 * static field that autowire uses. autowire therefore works only after a context that scanned this
 * class has been refreshed; before that the field is null.
 */
package com.ai.ipu.fs.util;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * 保存Spring上下文，为Spring之外创建的对象注入字段
 */
@Component
public class IpuTfsUtil implements ApplicationContextAware {

    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext context) {
        applicationContext = context;
    }

    /**
     * 注入对象的@Autowired和@Resource字段，返回该对象
     */
    public static <T> T autowire(T bean) {
        applicationContext.getAutowireCapableBeanFactory().autowireBean(bean);
        return bean;
    }
}
