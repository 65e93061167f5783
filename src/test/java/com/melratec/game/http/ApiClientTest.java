/*
 * Checks that ApiClient.executeCall turns a reply body that is not complete JSON into an
 * unsuccessful ApiResponse instead of throwing. A one-shot MockWebServer serves the truncated body
 * to a GameAPI built by ApiClient.createService.
 */
package com.melratec.game.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.JsonObject;
import com.melratec.game.main.data.GameAPI;
import com.melratec.game.net.response.ApiResponse;
import com.melratec.game.main.app.MelraTecApplication;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = MelraTecApplication.class)
public class ApiClientTest {

    @Test
    public void malformedReplyGivesAnUnsuccessfulResponse() throws Exception {
        MockWebServer server = new MockWebServer();
        // The body stops after "data":{, so parsing fails even though the status field reads 100.
        server.enqueue(new MockResponse().setBody("{\"status\":100,\"data\":{"));
        server.start();
        GameAPI api = ApiClient.createService(server.url("/").toString(), GameAPI.class);
        ApiResponse<JsonObject> response = ApiClient.executeCall(
                api.getOnlineNum(RequestBody.create(MediaType.parse("application/json"), "{}")));
        server.shutdown();
        assertFalse(response.isSuccess());
        // The status is expected to be Integer.MIN_VALUE, not the 100 in the body, so a parse
        // failure cannot be taken for a server status.
        assertEquals(Integer.MIN_VALUE, response.status);
    }
}
