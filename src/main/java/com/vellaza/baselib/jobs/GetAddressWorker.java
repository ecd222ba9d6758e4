/*
 * Reverse-geocodes a latitude/longitude pair from the work input and posts the first address found
 * as an AddressEvent on the default EventBus, tagged with item_id and position so the receiver can
 * match it to its item. When nothing is found no event is posted, yet the work still succeeds.
 */
package com.vellaza.baselib.jobs;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.vellaza.baselib.event.AddressEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.List;

public class GetAddressWorker extends Worker {
    public GetAddressWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        Geocoder geocoder = new Geocoder(getApplicationContext());

        Data inputData = getInputData();
        // Missing keys give 0.0 coordinates and -1 for position and item_id.
        double latitude = inputData.getDouble("latitude", 0.0);
        double longitude = inputData.getDouble("longitude", 0.0);
        int position = inputData.getInt("position", -1);
        int itemIndex = inputData.getInt("item_id", -1);
        String addressString = "";

        try {
            List<Address> addressList = geocoder.getFromLocation(latitude, longitude, 1);
            Address address = (addressList == null || addressList.isEmpty()) ? null : addressList.get(0);

            if (address != null) {
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    // Lines are joined with newlines and the trailing one is trimmed before
                    // posting, so lines A and B become A, a newline, then B.
                    addressString += address.getAddressLine(i) + "\n";
                }
                EventBus.getDefault().post(new AddressEvent(addressString.trim(), itemIndex, position));
            }

            return ListenableWorker.Result.success();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only when the geocoder throws IOException.
        return ListenableWorker.Result.failure();
    }
}
