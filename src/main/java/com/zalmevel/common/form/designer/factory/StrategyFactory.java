/*
 * Routes HR relation queries to a FilterConditionStrategy chosen by component type. Spring passes
 * every strategy bean to the constructor, and initStrategy then indexes them by getStyle() into a
 * concurrent map. Each query method looks up the strategy for the given type and delegates to it.
 * A lookup before initStrategy has run, or for a type with no registered strategy, gets null from
 * the map and throws NullPointerException.
 */
package com.zalmevel.common.form.designer.factory;

import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.designer.strategy.FilterConditionStrategy;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Service;

/**
 * 过滤条件策略工厂类
 */
@Service
public class StrategyFactory {

    private final List<FilterConditionStrategy> strategy;

    public StrategyFactory(List<FilterConditionStrategy> strategy) {
        this.strategy = strategy;
    }

    /**
     * Keyed by each strategy's getStyle(). When two strategies report the same style, the later
     * one in the injected list replaces the earlier one.
     */
    private final Map<ComponentType, FilterConditionStrategy> strategies = new ConcurrentHashMap<>();

    @PostConstruct
    public void initStrategy () {
        // A null list is treated as empty, which leaves the map with no entries.
        Optional.ofNullable(strategy).orElseGet(ArrayList::new).forEach(strategyItem -> {
            FilterConditionStrategy strategy = strategies.put(strategyItem.getStyle(), strategyItem);
        });
    }

    /**
     * 通过组件类型获取策略
     */
    public List<Long> queryHrmRelationStrategy (ComponentType type, String queryType, Long dimension, List<Long> subFormFilterEmployeeIds, SimpleEmployee simpleEmployee){
        // There is no fallback strategy, so a type missing from the map ends in a
        // NullPointerException.
        return strategies.get(type).queryHrmRelation(queryType,dimension,subFormFilterEmployeeIds,simpleEmployee);
    }

    public List<Long> querySelfHrmInfo (ComponentType type, Long dimension, List<Long> targetIds, SimpleEmployee simpleEmployee){
        return strategies.get(type).querySelfHrmInfo(dimension,targetIds,simpleEmployee);
    }

    public List<Long> querySelfHrmEmployeeInfo (ComponentType type, Long dimension, List<Long> targetIds, SimpleEmployee simpleEmployee){
        return strategies.get(type).querySelfHrmEmployeeInfo(dimension,targetIds,simpleEmployee);
    }
}
