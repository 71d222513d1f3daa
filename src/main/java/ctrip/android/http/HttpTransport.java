/*
 * Shared plumbing for both clients in this module, with no mutable state. It resolves paths
 * against the base URL, turns request objects into JSON with fastjson, and builds POSTs that carry
 * the login ticket. It also runs calls with per-request timeouts, reads answers into the caller's
 * class, and maps exceptions to error codes. CTHTTPClient chains resolveUrl, toJson, newRequest,
 * newCall, execute, parse and errorCode, while CtripHTTPClientV2 uses only resolveUrl, newRequest
 * and newCall. All configuration sits in static final fields built once.
 */
package ctrip.android.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.JSONToken;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;
import com.alibaba.fastjson.serializer.PropertyFilter;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializeFilter;
import com.alibaba.fastjson.serializer.ValueFilter;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import ctrip.android.login.manager.GatewayUrlConfig;
import ctrip.business.CtripBusinessBean;
import ctrip.business.ServerExceptionDefine;
import ctrip.business.enumclass.IEnum;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.login.CtripLoginManager;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The one transport under every client of this module: URL resolution against the base-URL
 * setting (GatewayUrlConfig), JSON bodies by field, answers read into the caller's class and the
 * ticket cookie. Its clients run calls and deliver answers through ThreadUtils.
 */
public final class HttpTransport {

    /** Host of the SOA2 and SOTP services when no base URL is set. */
    static final String PROD_HOST = "m.example";

    /**
     * Content type sent with every body that newRequest builds.
     */
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * Shared client whose connection pool every call reuses. When a call needs its own timeouts,
     * newCall clones it instead of changing it.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * Field-based serialisation: fields are read directly, not through getters, so private fields
     * with no accessors are still sent.
     */
    private static final SerializeConfig FIELD_CONFIG = new SerializeConfig(true);
    /**
     * One WireFilter serves as both the property filter and the value filter.
     */
    private static final SerializeFilter[] FILTERS = {new WireFilter()};
    /**
     * Field-based parsing into the answer class. Enums that implement IEnum go to
     * IEnumDeserializer so they can be read from their int values.
     */
    private static final ParserConfig PARSER = new ParserConfig(true) {
        @Override
        public ObjectDeserializer getDeserializer(Class<?> clazz, Type type) {
            if (clazz.isEnum() && IEnum.class.isAssignableFrom(clazz)) {
                return IEnumDeserializer.INSTANCE;
            }
            return super.getDeserializer(clazz, type);
        }
    };

    private HttpTransport() {
    }

    /** A non-2xx answer or a body that cannot be read into the expected class. */
    public static class BadResponseException extends IOException {
        public BadResponseException(String message) {
            super(message);
        }
    }

    /**
     * A relative SOA2 path "NNNNN/method[.json]" goes under /restapi/soa2/ of the base URL (else
     * of the production host); an absolute URL gets the base URL's scheme and host, keeping its
     * path and query (else stays as written).
     */
    public static String resolveUrl(String pathOrUrl) {
        // Read on every call, so a base URL changed at run time applies to the next request.
        String base = GatewayUrlConfig.getBaseUrl();
        int scheme = pathOrUrl.indexOf("://");
        if (scheme < 0) {
            // One leading slash is dropped, so "/12345/x.json" and "12345/x.json" give the same
            // URL. With base B, both become B + "/restapi/soa2/12345/x.json".
            String path = pathOrUrl.startsWith("/") ? pathOrUrl.substring(1) : pathOrUrl;
            return (base != null ? base : "https://" + PROD_HOST) + "/restapi/soa2/" + path;
        }
        if (base == null) {
            return pathOrUrl;
        }
        int pathStart = pathOrUrl.indexOf('/', scheme + 3);
        return base + (pathStart < 0 ? "" : pathOrUrl.substring(pathStart));
    }

    public static String sotpUrl(String serviceCode) {
        String base = GatewayUrlConfig.getBaseUrl();
        // Same host choice as resolveUrl, with the service code placed after "/sotp/".
        return (base != null ? base : "https://" + PROD_HOST) + "/sotp/" + serviceCode;
    }

    /**
     * Fields of the object (any visibility, up the class chain) become JSON keys; static,
     * transient, outer-instance and @ParamsIgnore fields are left out, a CtripBusinessBean sends
     * only its @SerializeField fields, and an IEnum goes as its int value. Maps go as they are.
     */
    public static String toJson(Object body) {
        return JSON.toJSONString(body, FIELD_CONFIG, FILTERS);
    }

    /** Reads a JSON text into clazz by field name; an empty or unreadable text throws. */
    public static <T> T parse(String json, Class<T> clazz) throws BadResponseException {
        T bean;
        try {
            // fastjson reports malformed JSON and type mismatches as RuntimeExceptions. They are
            // rethrown as BadResponseException so callers see one checked type.
            bean = JSON.parseObject(json, clazz, PARSER);
        } catch (RuntimeException e) {
            throw new BadResponseException("unreadable answer: " + e.getMessage());
        }
        // An empty text parses to null, which is treated as a bad answer so callers never receive
        // a null bean.
        if (bean == null) {
            throw new BadResponseException("empty answer");
        }
        return bean;
    }

    /** A POST of a JSON body, with the current ticket as cookie. */
    public static Request newRequest(String url, String jsonBody) {
        Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(JSON_TYPE, jsonBody));
        // Read per request, so a ticket gained or lost at login applies to the next call. With no
        // ticket, no cookie is sent.
        String ticket = CtripLoginManager.getLoginTicket();
        if (ticket != null && ticket.length() > 0) {
            builder.header("Cookie", "cticket=" + ticket);
        }
        return builder.build();
    }

    /** timeoutMillis <= 0 keeps the client's default timeouts. */
    public static Call newCall(Request request, int timeoutMillis) {
        OkHttpClient client = CLIENT;
        if (timeoutMillis > 0) {
            // clone copies the shared settings and pool, and the timeouts are then set on the copy
            // only, so other calls keep the defaults. With 15000, all three become 15 seconds.
            client = CLIENT.clone();
            client.setConnectTimeout(timeoutMillis, TimeUnit.MILLISECONDS);
            client.setReadTimeout(timeoutMillis, TimeUnit.MILLISECONDS);
            client.setWriteTimeout(timeoutMillis, TimeUnit.MILLISECONDS);
        }
        return client.newCall(request);
    }

    /** Runs the call on the calling thread and returns the body text of a 2xx answer. */
    public static String execute(Call call) throws IOException {
        Response response = call.execute();
        // The body is read before the status check, so it is consumed in both cases. A 500 answer
        // throws BadResponseException "HTTP 500".
        String text = response.body().string();
        if (!response.isSuccessful()) {
            throw new BadResponseException("HTTP " + response.code());
        }
        return text;
    }

    /** 90002 for a timeout, 90001 for any other failure to reach the server, else 90003 (bad answer). */
    public static int errorCode(Exception e) {
        // Checked first because socket timeouts are InterruptedIOExceptions and would otherwise
        // count as plain network errors.
        if (e instanceof InterruptedIOException) {
            return ServerExceptionDefine.TIMEOUT;
        }
        // BadResponseException is also an IOException, so it is excluded here and falls through to
        // BAD_RESPONSE. Exceptions that are not IOExceptions, such as runtime errors, also end
        // there.
        if (e instanceof IOException && !(e instanceof BadResponseException)) {
            return ServerExceptionDefine.NETWORK_ERROR;
        }
        return ServerExceptionDefine.BAD_RESPONSE;
    }

    /**
     * Walks up from the given class, stopping before Object, and returns the first declared field
     * with that name, so inherited fields are found. Returns null when none matches.
     */
    private static Field findField(Class<?> cls, String name) {
        for (; cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            try {
                return cls.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }

    /**
     * Decides for each property whether it is written, and rewrites IEnum values to their ints.
     * The same filter is used for nested objects, so these rules apply at every depth.
     */
    private static class WireFilter implements PropertyFilter, ValueFilter {
        @Override
        public boolean apply(Object object, String name, Object value) {
            // Map entries carry keys, not fields, so they are always written.
            if (object instanceof Map) {
                return true;
            }
            // The synthetic reference an inner class holds to its outer instance; writing it would
            // serialise the enclosing object.
            if (name.startsWith("this$")) {
                return false;
            }
            Field field = findField(object.getClass(), name);
            // A name with no matching field is kept.
            if (field == null) {
                return true;
            }
            if (field.isAnnotationPresent(ParamsIgnore.class)) {
                return false;
            }
            // Other objects keep every field; a CtripBusinessBean keeps only fields marked
            // @SerializeField.
            return !(object instanceof CtripBusinessBean) || field.isAnnotationPresent(SerializeField.class);
        }

        @Override
        public Object process(Object object, String name, Object value) {
            // For an IEnum, the int from getValue is written instead of the constant. Every other
            // value passes unchanged.
            return value instanceof IEnum ? ((IEnum) value).getValue() : value;
        }
    }

    /** An IEnum is read from its int value (or its constant name). */
    private static class IEnumDeserializer implements ObjectDeserializer {
        static final IEnumDeserializer INSTANCE = new IEnumDeserializer();

        @SuppressWarnings("unchecked")
        @Override
        public <T> T deserialze(DefaultJSONParser parser, Type type, Object fieldName) {
            // Reads the next value whatever its token, so both numbers and strings arrive here.
            Object value = parser.parse();
            if (value == null) {
                return null;
            }
            for (Object constant : ((Class<?>) type).getEnumConstants()) {
                // A number matches by getValue against its int part, so 2 and 2.0 both match value
                // 2. Anything else matches by constant name, case-sensitive.
                if (value instanceof Number ? ((IEnum) constant).getValue() == ((Number) value).intValue()
                        : ((Enum<?>) constant).name().equals(value.toString())) {
                    return (T) constant;
                }
            }
            // An unknown number or name leaves the field null instead of failing the parse.
            return null;
        }

        @Override
        public int getFastMatchToken() {
            // Tells the parser that an int is the expected token for these fields.
            return JSONToken.LITERAL_INT;
        }
    }
}
