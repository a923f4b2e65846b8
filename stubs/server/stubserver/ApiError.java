/*
 * Stands in for: the backend's error answers (part of the replacement backend, not the real one).
 * A route throws it; StubServer turns it into the error envelope both app parsers read:
 * ErrorCode (number, NetworkUtils.post/get) and code (string, getNoEncodeReq/postNoEncode/NetworkUtils2),
 * with the message in ErrorMessage, message and msg.
 */
package stubserver;

public class ApiError extends Exception {

    private static final long serialVersionUID = 1L;

    /** The login expiry both parsers know: ErrorCode 1008 (expiry dialog) and code "L001". */
    public static final int EXPIRED = 1008;

    public final int errorCode;
    public final String code;

    /** A plain failure whose message the screen shows. */
    public ApiError(String message) {
        this(400, message);
    }

    /** A failure with its own code (e.g. 2555/2556 that postNoEncodeDirectClaim hands to the screen). */
    public ApiError(int code, String message) {
        this(code, String.valueOf(code), message);
    }

    public ApiError(int errorCode, String code, String message) {
        super(message);
        this.errorCode = errorCode;
        this.code = code;
    }

    public static ApiError expired() {
        return new ApiError(EXPIRED, "L001", "登录已失效，请重新登录");
    }
}
