package com.alrenix.taxi.ws.rest.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * Payment model to parse the response into Java objects.
 */
public class Payment
{
    /**
     * Registered.
     */
    private boolean registered;

    /**
     * Action.
     */
    private String action;

    /**
     * Instruction.
     */
    private String instruction;

    /**
     * Remind.
     */
    private int remind;

    /**
     * Registration url.
     */
    @SerializedName("registration_url")
    private String registrationUrl;

    /**
     * A boolean flag indicating whether the payment is registered or not.
     *
     * @return true if the payment is registered, false otherwise
     */
    public boolean isRegistered()
    {
        // Gson fills fields by name; when the response omits this one it stays false.
        return registered;
    }

    /**
     * Sets the registered flag.
     *
     * @param registered a boolean flag indicating whether the payment is registered or not
     */
    public void setRegistered(boolean registered)
    {
        this.registered = registered;
    }

    /**
     * Gets the action.
     *
     * @return action
     */
    public String getAction()
    {
        // Null when the response has no action.
        return action;
    }

    /**
     * Sets the action.
     *
     * @param action action
     */
    public void setAction(String action)
    {
        this.action = action;
    }

    /**
     * Gets the instruction.
     *
     * @return instruction
     */
    public String getInstruction()
    {
        return instruction;
    }

    /**
     * Sets the instruction.
     *
     * @param instruction instruction
     */
    public void setInstruction(String instruction)
    {
        this.instruction = instruction;
    }

    /**
     * Gets the remind.
     *
     * @return remind
     */
    public int getRemind()
    {
        // Zero when the response omits remind.
        return remind;
    }

    /**
     * Sets the remind.
     *
     * @param remind remind
     */
    public void setRemind(int remind)
    {
        this.remind = remind;
    }

    /**
     * Gets the registration url.
     *
     * @return registration url
     */
    public String getRegistrationUrl()
    {
        // Read from the JSON key registration_url through SerializedName; null when absent.
        return registrationUrl;
    }

    /**
     * Sets the registration url.
     *
     * @param registrationUrl registration url
     */
    public void setRegistrationUrl(String registrationUrl)
    {
        this.registrationUrl = registrationUrl;
    }
}
