/*
 * Checks that AuthenticationInterceptor adds a bearer token and drops it after a refused or failed
 * answer, so that the next request fetches a new one. The client puts the interceptor first and a
 * recording interceptor second; the second never goes to the network but stores the Authorization
 * header it received and answers with the code field.
 */
package com.alrenix.taxi.ws.rest;

import com.alrenix.taxi.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** AuthenticationInterceptor before a backend that answers with the given codes; tokens come from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationInterceptorTest {

    /**
     * Headers in the order the requests were sent.
     */
    private final List<String> sent = new ArrayList<String>();
    private OkHttpClient client;
    /**
     * Set by send() before each call and read by the recording interceptor.
     */
    private int code;

    /** Sends a request that the backend answers with this code; gives the Authorization header it carried. */
    private String send(final int answer) throws Exception {
        code = answer;
        // Closing the response releases its body; the last recorded header belongs to this
        // request.
        client.newCall(new Request.Builder().url("http://127.0.0.1:" + TestSupport.PORT + "/ibook/api/availability").build()).execute().close();
        return sent.get(sent.size() - 1);
    }

    @Test
    public void aRefusedOrFailedAnswerClearsTheTokenSoTheNextRequestAuthenticatesAgain() throws Exception {
        TestSupport.host();
        RestBackend backend = RestBackend.getInstance(RuntimeEnvironment.getApplication());
        // Added first, the interceptor runs before the recorder and so sees the recorded response
        // code.
        client = new OkHttpClient.Builder().addInterceptor(new AuthenticationInterceptor(backend)).addInterceptor(chain -> {
            sent.add(chain.request().header("Authorization"));
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(code).message("")
                    .body(ResponseBody.create(null, "")).build();
        }).build();
        backend.setAuthToken("old");

        // The known token goes out once, and the 403 that answers it clears it.
        assertEquals("Bearer old", send(403));
        String fresh = send(200);
        assertTrue(fresh, fresh.startsWith("Bearer ") && !fresh.equals("Bearer old"));
        // The header of the request after the 200 is still the fresh token; the 500 then drops it,
        // so the next request carries another token.
        assertEquals("a success keeps the token", fresh, send(500));
        assertNotEquals("a server error drops it", fresh, send(200));
    }
}
