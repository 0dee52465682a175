/*
 * Spring MVC controller whose GET handlers under /titan/ only return view names for a template
 * resolver, with no model data.
 */
package com.draridex.kshfx.titan.web;

import java.net.URISyntaxException;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller("/titan/")
@RequestMapping("/titan/")
public class MainWeb {

    /**
     * 通用titan 图页面
     */
    @RequestMapping(value = "titan", method = RequestMethod.GET)
    public String titan() throws URISyntaxException {
        // Same view name as graphs, so /titan/titan and /titan/graphs render one page.
        return "titan/titan_graphs";
    }

    /**
     * 通用titan 顶点管理
     */
    @RequestMapping(value = "vertexes", method = RequestMethod.GET)
    public String vertexes() {
        return "titan/titan_vertexes";
    }

    /**
     * 通用titan 图管理
     */
    @RequestMapping(value = "graphs", method = RequestMethod.GET)
    public String graphs() {
        return "titan/titan_graphs";
    }
}
