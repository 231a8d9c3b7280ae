package com.alrenix.taxi.webservice;

public final class R {

    /* drawable */
    public static final class drawable {
        public static final int ic_launcher = 2130837646;
    }

    /* string */
    public static final class string {
        public static final int app_name = 2131099740;

        public static final int InvalidPosition = 2131099695;
        public static final int InvalidStatusShouldBeCancelled = 2131099696;
        public static final int accountNotFound = 2131099697;
        public static final int cannotAuthenticate = 2131099698;
        public static final int closedAccount = 2131099699;
        public static final int connectionLost = 2131099700;
        public static final int deviceBanned = 2131099701;
        public static final int errorParsingXML = 2131099702;
        public static final int general_error = 2131099703;
        public static final int invalidAccountPassword = 2131099704;
        public static final int mayBeBusyTooAccept = 2131099705;
        public static final int multipleAccountsFound = 2131099706;
        public static final int noResultReturned = 2131099707;
        public static final int preferenceNotFound = 2131099708;
        public static final int problemWithAccount = 2131099709;
        public static final int problemWithBooking = 2131099710;
        public static final int problemWithRefreshingBookingData = 2131099711;
        public static final int problemWithTheAddressesInBooking = 2131099712;
        public static final int problemWithTheFromAddressesInBooking = 2131099713;
        public static final int profileSetupError = 2131099714;
        public static final int serverCouldNotBeFound = 2131099715;
        public static final int takeBookingOverThePhone = 2131099716;
    }
}
