/*
 * Posts one mark, together with its dataset id, to the mark endpoint as a JSON body, and first
 * logs the payload when debug logging is on.
 */
package com.bribenia.markcollector.data;

import com.google.gson.Gson;
import com.bribenia.markcollector.config.Configuration;
import com.bribenia.markcollector.model.Mark;
import com.bribenia.markcollector.task.MarkAsyncTask;

import java.util.HashMap;

public class MarkLocator extends Locator {

    /**
     * No instances are created; record is static.
     */
    private MarkLocator(){}
    
    public static MarkAsyncTask record(String datasetid, Mark mark){
        HashMap<String, Object> params = new HashMap<>();
        params.put("datasetid", datasetid);
        params.put("mark", mark);
        if(Configuration.getInstance().isActiveDebugLog()){
            System.out.println("Mark sended :" + new Gson().toJson(params));
        }
        return post("mark", new Gson().toJson(params));
    }
}
