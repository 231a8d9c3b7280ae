package com.alrenix.taxi.ws.rest;

import android.content.Context;

import com.alrenix.taxi.R;
import com.alrenix.taxi.ws.rest.model.request.AuthenticateBody;
import com.alrenix.taxi.ws.rest.model.response.ResponseAuthenticate;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * RestBackend class.
 */
public class RestBackend
{
    /**
     * HTTP status code unauthorized.
     */
    public static final int STATUS_CODE_UNAUTHORIZED = 403;

    /**
     * HTTP status code internal server error.
     */
    public static final int STATUS_CODE_INTERNAL_SERVER_ERROR = 500;

    /**
     * Default time out duration in seconds.
     */
    private static final int DEFAULT_TIMEOUT = 60;

    /**
     * API version.
     */
    public static final String API_VERSION = "1";

    /**
     * Static and set to false only by the constructor when the backend URL is empty. Once false,
     * getInstance returns null for the rest of the process.
     */
    private static boolean restEnabled = true;

    /**
     * Instance.
     */
    private static RestBackend instance;

    /**
     * Authentication backend interface.
     */
    private TaxiAuthBackendInterface authBackendInterface = null;

    /**
     * Java API rest Interface.
     */
    private TaxiBackendInterface backendInterface = null;

    /**
     * Holds the authentication token.
     */
    private String authToken;

    /**
     * Authentication body data.
     */
    private AuthenticateBody authenticateBody = null;

    /**
     * Time out duration in seconds.
     */
    private int timeout = DEFAULT_TIMEOUT;

    /**
     * Context.
     */
    private final Context context;

    /**
     * Constructor.
     *
     * @param context context
     */
    private RestBackend(Context context)
    {
        this.context = context;
        // With an empty backend URL no interfaces are built, and both interface getters return
        // null.
        if (StringUtils.isNotEmpty(context.getString(R.string.rest_backend_url)))
        {
            this.authenticateBody = new AuthenticateBody();
            // Each credential falls back to its default string when the configured one is empty.
            this.authenticateBody.setUsername(StringUtils.isNotEmpty(context.getString(R.string.rest_user_email)) ? context.getString(R.string.rest_user_email) :
                    context.getString(R.string.default_user_email));
            this.authenticateBody.setPassword(StringUtils.isNotEmpty(context.getString(R.string.rest_password)) ? context.getString(R.string.rest_password) : context.getString(R.string.default_password));

            // The clients read timeout here, which is DEFAULT_TIMEOUT (60 s) at construction; a
            // later setTimeout or init does not change clients already built. The authentication
            // client has no AuthenticationInterceptor, so the token request is sent without it.
            OkHttpClient authClient = new OkHttpClient.Builder().readTimeout(timeout, TimeUnit.SECONDS).connectTimeout(timeout, TimeUnit.SECONDS).build();
            Retrofit authRetrofit = new Retrofit.Builder()
                    .baseUrl(context.getString(R.string.rest_backend_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(authClient).build();
            this.authBackendInterface = authRetrofit.create(TaxiAuthBackendInterface.class);

            OkHttpClient client = new OkHttpClient.Builder().readTimeout(timeout, TimeUnit.SECONDS).connectTimeout(timeout, TimeUnit.SECONDS)
                    .addNetworkInterceptor(new AuthenticationInterceptor(this)).build();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(context.getString(R.string.rest_backend_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client).build();
            this.backendInterface = retrofit.create(TaxiBackendInterface.class);
        }
        else
        {
            restEnabled = false;
        }
    }

    /**
     * Gets the single instance of RestBackend.
     *
     * @param context context
     * @return single instance of RestBackend
     */
    public static RestBackend getInstance(Context context)
    {
        // Returns null when REST is disabled, so callers must check before use.
        if (instance == null && restEnabled)
            instance = new RestBackend(context);
        return instance;
    }

    /**
     * Sets a custom time out duration.
     *
     * @param timeout time out duration in seconds
     */
    public void setTimeout(int timeout)
    {
        this.timeout = timeout;
    }

    /**
     * Get the backend interface.
     *
     * @return backend interface
     */
    public TaxiBackendInterface getBackendInterface()
    {
        return backendInterface;
    }

    /**
     * Get the authentication backend interface.
     *
     * @return authentication backend interface
     */
    public TaxiAuthBackendInterface getAuthBackendInterface()
    {
        return authBackendInterface;
    }

    /**
     * Gets the authentication token.
     *
     * @return authentication token
     * @throws IOException error
     */
    public String getAuthToken() throws IOException
    {
        // The token is cached until it is cleared. If authentication is not successful, it stays
        // null, null is returned, and the next call tries again.
        if (this.authToken == null)
        {
            Call<ResponseAuthenticate> authenticateCall = getAuthBackendInterface().authenticate(authenticateBody);
            Response<ResponseAuthenticate> retrofitResponse = authenticateCall.execute();
            if (retrofitResponse.isSuccessful())
            {
                ResponseAuthenticate responseAuthenticate = retrofitResponse.body();
                setAuthToken(responseAuthenticate.getToken());
            }
        }
        return this.authToken;
    }

    /**
     * Sets the authentication token.
     *
     * @param authToken authentication token
     */
    public void setAuthToken(String authToken)
    {
        this.authToken = authToken;
    }

    /**
     * Initialization method.
     */
    public void init()
    {
        // Replaces the timeout with the idle_timeout resource, taken as seconds.
        setTimeout(context.getResources().getInteger(R.integer.idle_timeout));
    }

    /**
     * Method to handle the response code from the server.
     *
     * @param responseCode response code from the server
     */
    public void handleResponseCode(int responseCode)
    {
        // Both 403 and 500 clear the token, so the next getAuthToken authenticates again.
        switch (responseCode)
        {
            // reset the authentication token
            case STATUS_CODE_UNAUTHORIZED:
                setAuthToken(null);
                break;

            case STATUS_CODE_INTERNAL_SERVER_ERROR:
                setAuthToken(null);
                break;
        }
    }

    public boolean isRestEnabled()
    {
        return restEnabled;
    }
}
