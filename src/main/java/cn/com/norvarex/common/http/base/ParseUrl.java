package cn.com.norvarex.common.http.base;

/**
 * Names the tag under which reply parsing logs and reports (ParseUtil uses its class name).
 */
public class ParseUrl {

    /**
     * With a private constructor the class serves only as a name and is never instantiated.
     */
    private ParseUrl() {
    }
}
