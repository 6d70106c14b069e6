/*
 * Groups the codes the client shares as nested abstract classes of public static final fields,
 * read by qualified name such as APIConstants.Priority.NORMAL. The groups cover job ids,
 * priorities, config commands and value kinds, activity and request states, process modes, reply
 * statuses, request types and prebuilt response XML fragments. Several groups reuse the same text,
 * for example "DONE", "ERROR" and "BATCH". So a value taken from one group compares equal to its
 * twin in another.
 */
package melnotro.ms.client.common;

public interface APIConstants {
    public static abstract class ApiJobId {
        public static final String REQUEST_IN_JOB = "API-JOB-REQUEST-IN-JOB-ID";
        public static final String REQUEST_OUT_JOB = "API-JOB-REQUEST-OUT-JOB-ID";
    }

    /**
     * Smaller numbers sit on the higher names: 1 is VERY_HIGHT and 5 is SPAM, so an ascending sort
     * puts VERY_HIGHT first.
     */
    public static abstract class Priority {
        public static final int VERY_HIGHT      =   1;
        public static final int HIGHT           =   2;
        public static final int NORMAL          =   3;
        public static final int LOW             =   4;
        public static final int SPAM            =   5;
    }

    public static abstract class ApiConfigCommand{
        public static final String START    =   "START"     ;
        public static final String STOP     =   "STOP"      ;
        public static final String DONE     =   "DONE"      ;
        public static final String RELOAD   =   "RELOAD"    ;
    }

    public static abstract class ApiConfigDataType{
        public static final String DOUBLE   =   "D";
        public static final String LONG     =   "L";
        public static final String INTEGER  =   "I";
        public static final String STRING   =   "S";
        public static final String COMMAND  =   "C";
    }

    public static abstract class ApiConfigActivityState {
        public static final String WAIT     =   "WAIT";
        public static final String OK       =   "OK";
        public static final String ERROR    =   "ERROR";
    }



    public static abstract class ApiConfigParam {
        public static final String API_MAX_PERCENT_4_PROCESS = "api_maxPercent4Process";
        public static final String API_TIMEOUT_SLEEP_TIME = "api_timeoutSleepTime";
        public static final String RELOAD_TIMEOUT = "RELOAD_TIMEOUT";
        public static final String RELOAD_PRIORITY = "RELOAD_PRIORITY";

        public static final String ASYNC_API_JOB            =   "ASYNC_API_JOB";
        public static final String ASYNC_CORE_JOB           =   "ASYNC_CORE_JOB";
    }

    public static abstract class RequestStatus {
        public static final String RECIEVED         = "RECIEVED";
        public static final String PROCESSING       = "PROCESSING";
        public static final String DONE             = "DONE";
        public static final String TIMEOUT          = "TIMEOUT";
        public static final String REJECT           = "REJECT";
        public static final String ERROR            = "ERROR";

        /**
         * Same text as ProcessMode.BATCH, so the two compare equal.
         */
        public static final String BATCH_PROCESS    = "BATCH";
        /**
         * Ready-made SQL IN list of four of the states above: DONE, TIMEOUT, REJECT and ERROR. It
         * is a literal, not built from those constants, so changing any of them means editing this
         * text too.
         */
        public static final String PROCESSED_STATUS_LIST_IN_SQL = "('DONE', 'TIMEOUT','REJECT','ERROR')";

        public static final String SYNC             = "SYNC";
    }

    public static abstract class ProcessMode {
        public static final String BATCH = "BATCH";
        public static final String NORMAL = "NOMARL";
    }

    public static abstract class Status {
        public static final String OK = "OK";
        public static final String PROCESS = "PROCESS";
        public static final String FAILE = "FAILE";
        public static final String ERROR = "ERROR";
        public static final String WAITING = "WAITING";
        public static final String MULTIPLY = "MULTIPLY";
    }

    public static abstract class RequestType {
        public static final String  RESPONSE = "RESPONSE";
        public static final String  REQUEST = "REQUEST";
        public static final String  SYNCHRONIZE = "SYNCHRONIZE";
    }

    // is_synch
    public static abstract class SynAsynMode {
        /**
         * Held as the text "true", so it is matched with String.equals against a flag's string
         * form, not against a boolean.
         */
        public static final String IS_SYNCH = "true";
    }

    public static abstract class ResponseBody {
        /**
         * The PROCESS and FAILE inside these bodies match Status.PROCESS and Status.FAILE. Each
         * equals APIMsgUtils.buildSTATUSBody of that value wrapped in body tags.
         */
        public static final String BODY_STATUS_PROCESS          = "<body><status>PROCESS</status></body>";
        public static final String BODY_STATUS_FAILED           = "<body><status>FAILE</status></body>";
        /**
         * Open and close tags that APIMsgUtils.responseMsg puts around an escaped body.
         */
        public static final String BODY_SEAB_RES_OPEN           = "<seabRes><body>";
        public static final String BODY_SEAB_RES_END            = "</body></seabRes>";

    }

}
