/*
 * Wraps an incoming servlet request so headers and parameters can be added that later readers see
 * alongside or in place of the originals. Added values sit in two maps; each getter checks its map
 * first and falls back to the wrapped request.
 */
package uz.alva.oneidoauth.config.oauthserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

public class MyServletRequestWrapper extends HttpServletRequestWrapper {

    /**
     * Keyed by the exact header name, so lookups here are case-sensitive, unlike the wrapped
     * request's own header lookup.
     */
    private Map headerMap = new HashMap();

    private Map<String, String[]> parameterMap = new LinkedHashMap<>();

    public void addHeader(String name, String value) {
        headerMap.put(name, new String(value));
    }

    /**
     * Adding the same name again replaces the earlier value; each name holds a one-element array.
     */
    public void addParameter(String name, String value) {
        parameterMap.put(name, new String[]{value});
    }

    public MyServletRequestWrapper(HttpServletRequest request) {
        super(request);
    }

    /**
     * Original names come first, then added ones; a name present in both is listed twice.
     */
    public Enumeration getHeaderNames() {
        HttpServletRequest request = (HttpServletRequest) getRequest();
        List list = new ArrayList();
        Enumeration e = request.getHeaderNames();
        while (e.hasMoreElements()) list.add(e.nextElement().toString());
        Iterator i = headerMap.keySet().iterator();
        while (i.hasNext()) list.add(i.next());
        return Collections.enumeration(list);
    }

    public String getHeader(String name) {
        Object value;
        // An added header overrides the original value of that exact name.
        if ((value = headerMap.get("" + name)) != null) {
            return value.toString();
        }
        HttpServletRequest request = (HttpServletRequest) getRequest();
        return request.getHeader(name);
    }

    @Override
    public String getParameter(String paramName) {
        if (parameterMap.containsKey(paramName))
            return parameterMap.get(paramName)[0];
        return super.getParameter(paramName);
    }

    @Override
    public String[] getParameterValues(String paramName) {
        if (parameterMap.containsKey(paramName))
            return parameterMap.get(paramName);
        return super.getParameterValues(paramName);
    }

    @Override
    public Map<String, String[]> getParameterMap() {
        // With nothing added the wrapped map is returned as is; otherwise a merged copy where
        // added parameters win, so original a=1 plus added a=2 gives a=[2].
        if (!parameterMap.isEmpty()) {
            final HashMap<String, String[]> map = new HashMap<>(super.getParameterMap());
            map.putAll(parameterMap);
            return map;
        }
        return super.getParameterMap();
    }
}
