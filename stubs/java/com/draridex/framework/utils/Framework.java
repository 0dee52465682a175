package com.draridex.framework.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * Stand-in for the maker's framework (not served): only what the project calls. Its JDBC service
 * connects with the settings in jdbc.properties on the classpath (jdbc.url, jdbc.username, jdbc.password).
 */
public class Framework {

    public <T> JdbcService<T> jdbcService() {
        Properties settings = new Properties();
        try (InputStream in = Framework.class.getResourceAsStream("/jdbc.properties")) {
            settings.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new JdbcService<>(new JdbcTemplate(new DriverManagerDataSource(settings.getProperty("jdbc.url"),
                settings.getProperty("jdbc.username"), settings.getProperty("jdbc.password"))));
    }
}
