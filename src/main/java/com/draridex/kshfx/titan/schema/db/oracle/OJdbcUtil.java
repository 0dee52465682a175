/*
 * Runs SQL queries through one shared JdbcService, binding each argument with an explicit JDBC
 * type given in a parallel int array. The main method reads every row of B_TITAN_LABEL as
 * BTitanLabel objects and prints each label name.
 */
package com.draridex.kshfx.titan.schema.db.oracle;

import com.draridex.framework.utils.Framework;
import com.draridex.framework.utils.JdbcService;
import com.draridex.kshfx.titan.schema.db.oracle.model.BTitanLabel;

import java.util.List;

public class OJdbcUtil {
    /**
     * Shared by every static method below and built once, when the class is initialized.
     */
    private static JdbcService<BTitanLabel> jdbc = new Framework().jdbcService();

    public static List queryForList(String querySql, Integer parameter) {
        return jdbc.queryForList(querySql, new Object[]{parameter}, new int[]{java.sql.Types.INTEGER});
    }

    public static List queryForList(String querySql, String parameter) {
        return jdbc.queryForList(querySql, new Object[]{parameter}, new int[]{java.sql.Types.INTEGER});
    }

    /**
     * Binds both arguments as VARCHAR, in the order of the placeholders in querySql.
     */
    public static List queryForList(String querySql, String parameter01, String parameter02) {
        return jdbc.queryForList(querySql, new Object[]{parameter01, parameter02},
                new int[]{java.sql.Types.VARCHAR, java.sql.Types.VARCHAR});
    }

    public static void main(String[] args) {
        String sql = "SELECT * FROM B_TITAN_LABEL";
        BTitanLabel bTitanLabel = new BTitanLabel();
        List<BTitanLabel> bTitanLabels = jdbc.queryForListObject(sql, bTitanLabel);
        for (BTitanLabel titanLabel : bTitanLabels) {
            System.out.println(titanLabel.getLabelName());
        }

    }
}
