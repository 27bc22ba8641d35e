package com.zalmevel.teams.core.orm;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Holds the Spring context for the ORM helpers that are not beans themselves (such as the SQL
 * converter factory); null until Spring has started this bean.
 */
@Component
public class OrmSpringContext implements ApplicationContextAware {

    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext context) {
        OrmSpringContext.applicationContext = context;
    }

    public static ApplicationContext getApplicationContext() {
        return applicationContext;
    }
}
