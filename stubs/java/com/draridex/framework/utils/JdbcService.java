package com.draridex.framework.utils;

import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Stand-in for the maker's framework (not served): the JDBC service, only the members the project calls,
 * handed on to Spring's JdbcTemplate.
 */
public class JdbcService<T> {

    private final JdbcTemplate jdbcTemplate;

    JdbcService(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }

    /** Rows as column name to value maps; args are bound with the given java.sql.Types. */
    public List<Map<String, Object>> queryForList(String sql, Object[] args, int[] argTypes) {
        return jdbcTemplate.queryForList(sql, args, argTypes);
    }

    /** Rows mapped onto the class of the template object, column LABEL_NAME onto property labelName. */
    @SuppressWarnings("unchecked")
    public List<T> queryForListObject(String sql, T template) {
        return jdbcTemplate.query(sql, new BeanPropertyRowMapper<>((Class<T>) template.getClass()));
    }
}
