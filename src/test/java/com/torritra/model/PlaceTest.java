package com.torritra.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlaceTest {

    @Test
    public void placeFromServerTravelsInAParcel() throws Exception {
        Place place = new Place(new JSONObject("{\"id\":7,\"name\":\"Chez Paul\",\"adress\":\"1 rue Haute\","
                + "\"city\":\"Lyon\",\"lat\":45.75,\"lon\":4.85,\"imageURL\":\"http://x/p.png\",\"is_favorite\":true}"));
        Parcel parcel = Parcel.obtain();
        place.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Place back = Place.CREATOR.createFromParcel(parcel);
        assertEquals(7, back.getId());
        assertEquals("1 rue Haute", back.getAddress());
        assertEquals("Torritra", RuntimeEnvironment.getApplication().getString(com.torritra.R.string.app_name));
    }
}
