package com.sytenia.mactive.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class IOUtils {
    /** Asset holding the demo ECG samples: integers separated by commas and/or whitespace. */
    public static final String ECG_DATA_ASSET = "ecgdata.txt";

    /** Reads the demo ECG samples from the asset. */
    public static int[] intFileTOData(Context context) throws IOException {
        List<Integer> values = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open(ECG_DATA_ASSET), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                for (String item : line.split("[,\\s]+")) {
                    if (!item.isEmpty()) {
                        values.add(Integer.parseInt(item));
                    }
                }
            }
        }
        int[] data = new int[values.size()];
        for (int i = 0; i < data.length; i++) {
            data[i] = values.get(i);
        }
        return data;
    }
}
