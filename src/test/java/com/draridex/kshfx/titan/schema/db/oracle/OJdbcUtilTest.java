/*
 * Refills B_TITAN_LABEL with three labels over plain JDBC using jdbc.properties. It checks that
 * OJdbcUtil.main prints the label names User, Hotel and 旅馆住宿, one per line. It also checks that
 * queryForList binds its arguments and returns rows as maps keyed by column name.
 */
package com.draridex.kshfx.titan.schema.db.oracle;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;

public class OJdbcUtilTest {

    @Test
    public void printsAndQueriesTheLabels() throws Exception {
        Properties jdbc = new Properties();
        jdbc.load(OJdbcUtil.class.getResourceAsStream("/jdbc.properties"));
        try (Connection c = DriverManager.getConnection(jdbc.getProperty("jdbc.url"), jdbc.getProperty("jdbc.username"),
                jdbc.getProperty("jdbc.password")); Statement s = c.createStatement()) {
            // Deleting first makes the table hold exactly these three labels, whatever earlier
            // runs left in it.
            s.executeUpdate("DELETE FROM B_TITAN_LABEL");
            s.executeUpdate("INSERT INTO B_TITAN_LABEL (LABEL_NAME) VALUES ('User'), ('Hotel'), ('旅馆住宿')");
        }

        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // UTF-8 is used both for the capture stream and for decoding it, so 旅馆住宿 compares intact.
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            OJdbcUtil.main(new String[0]);
        } finally {
            System.setOut(stdout);
        }
        // Carriage returns are stripped so the check holds whatever line separator println writes.
        assertEquals("User\nHotel\n旅馆住宿\n", out.toString("UTF-8").replace("\r", ""));

        String sql = "SELECT LABEL_NAME FROM B_TITAN_LABEL WHERE ROWNUM <= ?";
        // ROWNUM <= 2 gives two rows, and the string "1" binds as well and gives one.
        assertEquals(2, OJdbcUtil.queryForList(sql, 2).size());
        assertEquals(1, OJdbcUtil.queryForList(sql, "1").size());
        List<?> rows = OJdbcUtil.queryForList("SELECT LABEL_NAME FROM B_TITAN_LABEL WHERE LABEL_NAME IN (?, ?) ORDER BY LABEL_NAME",
                "旅馆住宿", "Hotel");
        assertEquals(2, rows.size());
        // Sorted by LABEL_NAME, Hotel comes before 旅馆住宿, and each row map is keyed by the column
        // name.
        assertEquals("Hotel", ((Map<?, ?>) rows.get(0)).get("LABEL_NAME"));
    }
}
