/*
 * Parses a VAST XML string into a VastDto on a background thread and reports the outcome to a
 * listener on the UI thread. The constructor captures the listener and a header map, and execute
 * supplies the XML. doInBackground parses it, then onPostExecute hands the result and those
 * headers to onParseComplete, or calls onParseFailed when parsing produced null.
 */
package com.cyleren.android.ads.common.vast;

import com.cyleren.android.ads.common.BaseManager;
import com.cyleren.android.ads.common.vast.dto.VastDto;
import android.os.AsyncTask;

import java.util.Map;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class VastParserTask extends AsyncTask<String, Void, VastDto> {
    private Map<String, String> params;
    private BaseManager.VastParseListener listener;

    @Override
    protected final void onPostExecute(VastDto result) {
        if (result != null) {
            listener.onParseComplete(result, params);
        } else {
            listener.onParseFailed("No ad in inventory");
        }
    }

    public VastParserTask(BaseManager.VastParseListener listener, Map<String, String> params) {
        this.listener = listener;
        this.params = params;
    }

    @Override
    protected final VastDto doInBackground(String... params) {
        return parseVast(params);
    }

    /**
     * Only the first argument is parsed and any others are ignored. Calling with no argument
     * throws inside the try, so the result is null.
     */
    private static VastDto parseVast(String... xmlString) {
        VastDto vastDto = null;
        Serializer serializer = new Persister();
        try {
            // The non-strict read (false) lets the XML contain elements the DTO classes do not
            // map. Trimming removes whitespace before the XML prolog. Any exception leaves null,
            // which onPostExecute reports as a failure.
            vastDto = serializer.read(VastDto.class, xmlString[0].trim(), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vastDto;
    }
}
