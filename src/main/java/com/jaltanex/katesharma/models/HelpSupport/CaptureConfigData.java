package com.jaltanex.katesharma.models.HelpSupport;

import java.util.LinkedHashMap;

/**
 * Response of the help and support config: the kinds of request.
 */
public class CaptureConfigData {

    public Data data;

    public static class Data {

        public LinkedHashMap<String, String> capture_types;
    }
}
