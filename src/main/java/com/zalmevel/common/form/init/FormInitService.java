/*
 * Runs once at application startup, with the highest precedence among runners, to carry out form
 * data initialization through FormDataDealService. The form.init.close property skips the whole
 * run when it names the current database type or is all. The form.init.one property narrows the
 * run to a single target. Any Throwable is caught and logged with stopwatch timing, so run itself
 * does not throw.
 */
package com.zalmevel.common.form.init;

import com.zalmevel.common.form.init.data.FormDataDealService;
import com.zalmevel.common.mybatis.baseConfig.WeaDatabaseIdProvider;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

@Service
@Order(Ordered.HIGHEST_PRECEDENCE)
public class FormInitService implements ApplicationRunner {

    protected static final Logger logger = LoggerFactory.getLogger(FormInitService.class);

    @Autowired
    private FormDataDealService formDataDealService;

    /**
     * When unset, this defaults to the literal two-character string '', which is not blank. The
     * switch then runs, matches no case, and initialization goes ahead.
     */
    @Value("${form.init.close:''}")
    private String initSwitch;

    /**
     * Empty by default, which selects full initialization below.
     */
    @Value("${form.init.one:}")
    private String initOne;

    @Override
    public void run(ApplicationArguments args) throws Exception {
        logger.info(" initServer start    ");
        StopWatch stopwatch = new StopWatch();
        try {
            stopwatch.start();
            // For example, initSwitch=dm with databaseId dm returns before any start call, while
            // databaseId oracle breaks out and initializes; an unrecognized value matches no case.
            if (StringUtils.isNotBlank(initSwitch)) {
                //初始化关闭
                switch (initSwitch) {
                    case "st":
                        // st also matches an oscar databaseId.
                        if (WeaDatabaseIdProvider.databaseId.equalsIgnoreCase("oscar") ||
                                WeaDatabaseIdProvider.databaseId.equalsIgnoreCase("st")) {
                            return;
                        }
                        break;
                    case "dm":
                        if (WeaDatabaseIdProvider.databaseId.equalsIgnoreCase("dm")) {
                            return;
                        }
                        break;
                    case "mysql":
                        // mysql, postgresql and sqlserver are compared against Mockdbtype, whereas
                        // st, dm and oracle are compared against databaseId.
                        if (WeaDatabaseIdProvider.Mockdbtype.equalsIgnoreCase("mysql")) {
                            return;
                        }
                        break;
                    case "oracle":
                        if (WeaDatabaseIdProvider.databaseId.equalsIgnoreCase("oracle")) {
                            return;
                        }
                        break;
                    case "postgresql":
                        if (WeaDatabaseIdProvider.Mockdbtype.equalsIgnoreCase("postgresql")) {
                            return;
                        }
                        break;
                    case "sqlserver":
                        if (WeaDatabaseIdProvider.Mockdbtype.equalsIgnoreCase("sqlserver")) {
                            return;
                        }
                        break;
                    case "all":
                        return;
                }
            }
            // An empty initOne runs start() over everything; otherwise start(initOne) handles that
            // one value.
            if (StringUtils.isEmpty(initOne)) {
                //初始化全部
                formDataDealService.start();
            } else {
                //初始化别一个
                formDataDealService.start(initOne);
            }
            // Runs after either start path, and is skipped if start throws.
            formDataDealService.dynamicAddEnum();
        } catch (Throwable e) {
            // The stopwatch is stopped and printed only on failure, so a successful run logs no
            // timing.
            stopwatch.stop();
            logger.info(" initServer 耗时 {}   ", stopwatch.prettyPrint());
            logger.error(" initServer 异常 {} ", e.getMessage(), e);
        } finally {
            // Also logged after the early returns in the switch, since they pass through finally.
            logger.info(" initServer end    ");
        }
    }
}
