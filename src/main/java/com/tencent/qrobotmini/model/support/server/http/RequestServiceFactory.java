/*
 * Builds and caches Retrofit service proxies for one server endpoint and one CDN endpoint, and
 * carries a session cookie across requests. Each public getter first stores the application
 * context, then creates its proxy once through double-checked locking and returns the cached one
 * afterwards. All proxies come from one shared RestAdapter.Builder, which is re-pointed at the
 * chosen endpoint and given the same interceptor before each build. For the session, getSeesionId
 * pulls the Set-Cookie value out of a response and setSeesion saves it to shared preferences. The
 * interceptor then reads it back and adds it as a Cookie header on every request, but only once
 * some call has set the context.
 */
package com.tencent.qrobotmini.model.support.server.http;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.isux.tonytony.util.Log;
import com.tencent.qrobotmini.model.support.sharedpreference.SharedPreferencesManager;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.List;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.Header;
import retrofit.client.Response;

/**
 * 各种网络请求统一工厂类 <br>
 */
public class RequestServiceFactory {
    private static final String TAG = "RequestServiceFactory";

    //actions; the system properties qrmini.server.url and qrmini.cdn.url point them elsewhere
    private static final String SERVER_URL = System.getProperty("qrmini.server.url", "https://api.server.example/qrmini");
    /**
     * The track and album getters build against this endpoint; every other getter uses SERVER_URL.
     */
    private static final String SERVER_CDN_URL = System.getProperty("qrmini.cdn.url", "https://cdn.server.example/open/app_icon/");

    //params
    private static final String COOKIE_FLAG = "cookie_flag";
    private static final String COOKIE_VALUE_FLAG = "cookie_value";

    // 全局appContext
    private static Context mContext = null;
    //创建适配器
    private static RestAdapter.Builder mBuilder = null;
    // 本地cookie管理
    private static CookieManager cookieManager = new CookieManager();

    // 若本地保存了会话cookie，则加到每个请求头中
    private static RequestInterceptor interceptor = new RequestInterceptor() {
        @Override
        public void intercept(RequestFacade request) {
            // Stays empty when no context is set or nothing is stored, and an empty value means no
            // header is added.
            String mSeesionId = "";
            // The context only gates the lookup, since the preference call is not handed it.
            // Before any getter or setContext has run, no Cookie header is sent even if a session
            // was saved earlier.
            if (mContext != null) {
                mSeesionId = SharedPreferencesManager.getSharedPreferenceTool(COOKIE_FLAG).get(COOKIE_VALUE_FLAG, "");
            }
            if (!TextUtils.isEmpty(mSeesionId)) {
                Log.w(TAG, "add cookie");
                // The stored string is sent as is, so its format is whatever was passed to
                // setSeesion.
                request.addHeader("Cookie", mSeesionId);
            }
        }
    };

    /**
     * One cached proxy per interface. volatile lets the unlocked first null check in each getter
     * see a fully built proxy. Each field stays null until its getter first runs and is never
     * reset, so a service keeps the endpoint it was built with for the life of the process.
     */
    private static volatile IRequestPlayRankService mRequestPlayRankService = null;
    private static volatile IRequestAlbumPushService mRequestAlbumPushService = null;
    private static volatile IRequestSonglistPushService mRequestSonglistPushService = null;
    private static volatile IRequestTrackService mRequestTrackService = null;
    private static volatile IRequestAlbumService mRequestAlbumService = null;
    private static volatile IRequestLevelInfoService mRequestLevelInfoService = null;
    private static volatile IRequestLevelRightService mRequestLevelRightService = null;
    private static volatile IRequestTimeLineService mRequestTimeLineService = null;
    private static volatile IRequestUserExistsService mRequestUserExistsService = null;
    private static volatile IRequestUserInfoService mRequestUserInfoService = null;
    private static volatile IRequestUserListService mRequestUserListService = null;
    private static volatile IRequestAddExpListService mRequestAddExpListService = null;
    private static volatile IRequestAddExpService mRequestAddExpService = null;
    private static volatile IRequestSharedService mRequestSharedService = null;
    private static volatile IRequestLoginService mRequestLoginService = null;
    private static volatile IRequestRegisterUserService mRequestReigterUserService = null;
    private static volatile IRequestUpdateUserInfoService mRequestUserInfoUpdateService = null;
    private static volatile IRequestUpdateDeviceNameService mRequestUpdateDeviceNameService = null;
    private static volatile IRequestDeviceNameService mRequestDeviceNameService = null;

    /**
     * Every getter below follows this pattern and differs only in the interface and the endpoint.
     * The unlocked check keeps later calls cheap. The recheck inside the lock makes sure that when
     * two threads race on the first call, only one proxy is created.
     */
    public static IRequestPlayRankService getPlayRankService(Context context) {
        // Runs on every call, so the last caller's context wins. It stores the application context
        // rather than the caller's, and a null context throws here before any caching happens.
        mContext = context.getApplicationContext();

        if (null == mRequestPlayRankService) {
            // The lock is the interface's Class, so different services don't block each other
            // here. They only contend inside getRestAdapter.
            synchronized (IRequestPlayRankService.class) {
                if (null == mRequestPlayRankService) {
                    mRequestPlayRankService = RequestServiceFactory.getRestAdapter(SERVER_URL).create(IRequestPlayRankService.class);
                }
            }
        }

        return mRequestPlayRankService;
    }

    /**
     * Same cached-proxy pattern, built against SERVER_URL.
     */
    public static IRequestAlbumPushService getAlbumPushService(Context context) {
        mContext = context.getApplicationContext();

        if (null == mRequestAlbumPushService) {
            synchronized (IRequestAlbumPushService.class) {
                if (null == mRequestAlbumPushService) {
                    mRequestAlbumPushService = RequestServiceFactory.getRestAdapter(SERVER_URL).create(IRequestAlbumPushService.class);
                }
            }
        }

        return mRequestAlbumPushService;
    }

    /**
     * Same cached-proxy pattern, built against SERVER_URL.
     */
    public static IRequestSonglistPushService getSonglistPushService(Context context) {
        mContext = context.getApplicationContext();

        if (null == mRequestSonglistPushService) {
            synchronized (IRequestSonglistPushService.class) {
                if (null == mRequestSonglistPushService) {
                    mRequestSonglistPushService = RequestServiceFactory.getRestAdapter(SERVER_URL).create(IRequestSonglistPushService.class);
                }
            }
        }

        return mRequestSonglistPushService;
    }

    /**
     * One of the two getters built against SERVER_CDN_URL instead of the API server.
     */
    public static IRequestTrackService getTraskService(Context context) {
        mContext = context.getApplicationContext();

        if (null == mRequestTrackService) {
            synchronized (IRequestTrackService.class) {
                if (null == mRequestTrackService) {
                    mRequestTrackService = RequestServiceFactory.getRestAdapter(SERVER_CDN_URL).create(IRequestTrackService.class);
                }
            }
        }

        return mRequestTrackService;
    }

    /**
     * Also built against SERVER_CDN_URL, like the track service.
     */
    public static IRequestAlbumService getAlbumService(Context context) {
        mContext = context.getApplicationContext();

        if (null == mRequestAlbumService) {
            synchronized (IRequestAlbumService.class) {
                if (null == mRequestAlbumService) {
                    mRequestAlbumService = RequestServiceFactory.getRestAdapter(SERVER_CDN_URL).create(IRequestAlbumService.class);
                }

            }
        }

        return mRequestAlbumService;
    }

    /**
     * Same pattern, SERVER_URL endpoint.
     */
    public static IRequestLevelInfoService getLevelInfoService(Context context) {
        mContext = context.getApplicationContext();

        if (null == mRequestLevelInfoService) {
            synchronized (IRequestLevelInfoService.class) {
                if (null == mRequestLevelInfoService) {
                    mRequestLevelInfoService = RequestServiceFactory.getRestAdapter(SERVER_URL).create(IRequestLevelInfoService.class);
                }

            }
        }

        return mRequestLevelInfoService;
    }

    /**
     * Same pattern, SERVER_URL endpoint.
     */
    public static IRequestLevelRightService getLevelRightService(Context context) {
        mContext = context.getApplicationContext();

        if (null == mRequestLevelRightService) {
            synchronized (IRequestLevelRightService.class) {
                if (null == mRequestLevelRightService) {
                    mRequestLevelRightService = RequestServiceFactory.getRestAdapter(SERVER_URL).create(IRequestLevelRightService.class);
                }

            }
        }

        return mRequestLevelRightService;
    }

    /**
     * Same pattern, SERVER_URL endpoint.
     */
    public static IRequestTimeLineService getRequestTimeLineService(Context context) {
        mContext = context.getApplicationContext();

        if (null == mRequestTimeLineService) {
            synchronized (IRequestTimeLineService.class) {
                if (null == mRequestTimeLineService) {
                    mRequestTimeLineService = RequestServiceFactory.getRestAdapter(SERVER_URL).create(IRequestTimeLineService.class);
                }

            }
        }

        return mRequestTimeLineService;
    }

    /**
     * Same pattern, SERVER_URL endpoint.
     */
    public static IRequestUserExistsService getRequestUserExistsService(Context context) {
        mContext = context.getApplicationContext();

        if (null == mRequestUserExistsService) {
            synchronized (IRequestUserExistsService.class) {
                if (null == mRequestUserExistsService) {
                    mRequestUserExistsService = RequestServiceFactory.getRestAdapter(SERVER_URL).create(IRequestUserExistsService.class);
                }

            }
        }

        return mRequestUserExistsService;
    }

    /**
     * Same pattern, SERVER_URL endpoint.
     */
    public static IRequestUserInfoService getRequestUserInfoService(Context context) {
        mContext = context.getApplicationContext();

        if (null == mRequestUserInfoService) {
            synchronized (IRequestUserInfoService.class) {
                if (null == mRequestUserInfoService) {
                    mRequestUserInfoService = RequestServiceFactory.getRestAdapter(SERVER_URL).create(IRequestUserInfoService.class);
                }

            }
        }

        return mRequestUserInfoService;
    }

    /**
     * Same pattern, SERVER_URL endpoint.
     */
    public static IRequestUserListService getRequestUserListService(Context context) {
        mContext = context.getApplicationContext();

        if (null == mRequestUserListService) {
            synchronized (IRequestUserListService.class) {
                if (null == mRequestUserListService) {
                    mRequestUserListService = RequestServiceFactory.getRestAdapter(SERVER_URL).create(IRequestUserListService.class);
                }

            }
        }

        return mRequestUserListService;
    }

    /**
     * Same pattern, SERVER_URL endpoint.
     */
    public static IRequestAddExpListService getRequestAddExpListService(Context context) {
        mContext = context.getApplicationContext();

        if (null == mRequestAddExpListService) {
            synchronized (IRequestAddExpListService.class) {
                if (null == mRequestAddExpListService) {
                    mRequestAddExpListService = RequestServiceFactory.getRestAdapter(SERVER_URL).create(IRequestAddExpListService.class);
                }

            }
        }

        return mRequestAddExpListService;
    }

    /**
     * Same pattern, SERVER_URL endpoint.
     */
    public static IRequestAddExpService getRequestAddExpService(Context context) {
        mContext = context.getApplicationContext();

        if (null == mRequestAddExpService) {
            synchronized (IRequestAddExpService.class) {
                if (null == mRequestAddExpService) {
                    mRequestAddExpService = RequestServiceFactory.getRestAdapter(SERVER_URL).create(IRequestAddExpService.class);
                }

            }
        }

        return mRequestAddExpService;
    }

    /**
     * Same pattern, SERVER_URL endpoint.
     */
    public static IRequestSharedService getRequestSharedService(Context context) {
        mContext = context.getApplicationContext();

        if (null == mRequestSharedService) {
            synchronized (IRequestSharedService.class) {
                if (null == mRequestSharedService) {
                    mRequestSharedService = RequestServiceFactory.getRestAdapter(SERVER_URL).create(IRequestSharedService.class);
                }

            }
        }

        return mRequestSharedService;
    }

    /**
     * Same pattern, SERVER_URL endpoint.
     */
    public static IRequestLoginService getRequestLoginService(Context context) {
        mContext = context.getApplicationContext();

        if (null == mRequestLoginService) {
            synchronized (IRequestLoginService.class) {
                if (null == mRequestLoginService) {
                    mRequestLoginService = RequestServiceFactory.getRestAdapter(SERVER_URL).create(IRequestLoginService.class);
                }

            }
        }

        return mRequestLoginService;
    }

    /**
     * Same pattern, SERVER_URL endpoint.
     */
    public static IRequestRegisterUserService getRequestRegiterUserService(Context context) {
        mContext = context.getApplicationContext();

        if (null == mRequestReigterUserService) {
            synchronized (IRequestRegisterUserService.class) {
                if (null == mRequestReigterUserService) {
                    mRequestReigterUserService = RequestServiceFactory.getRestAdapter(SERVER_URL).create(IRequestRegisterUserService.class);
                }

            }
        }

        return mRequestReigterUserService;
    }

    /**
     * Same pattern, SERVER_URL endpoint.
     */
    public static IRequestUpdateUserInfoService getRequestUpdateUserInfoService(Context context) {
        mContext = context.getApplicationContext();

        if (null == mRequestUserInfoUpdateService) {
            synchronized (IRequestUpdateUserInfoService.class) {
                if (null == mRequestUserInfoUpdateService) {
                    mRequestUserInfoUpdateService = RequestServiceFactory.getRestAdapter(SERVER_URL).create(IRequestUpdateUserInfoService.class);
                }

            }
        }

        return mRequestUserInfoUpdateService;
    }

    /**
     * Returns the update-device-name service, built against SERVER_URL.
     */
    public static IRequestUpdateDeviceNameService getRequestDeviceNameService(Context context) {
        mContext = context.getApplicationContext();

        if (null == mRequestUpdateDeviceNameService) {
            synchronized (IRequestUpdateDeviceNameService.class) {
                if (null == mRequestUpdateDeviceNameService) {
                    mRequestUpdateDeviceNameService = RequestServiceFactory.getRestAdapter(SERVER_URL).create(IRequestUpdateDeviceNameService.class);
                }

            }
        }

        return mRequestUpdateDeviceNameService;
    }

    /**
     * Returns the device-name service, built against SERVER_URL.
     */
    public static IRequestDeviceNameService getRequestDeviceNameServer(Context context) {
        mContext = context.getApplicationContext();

        if (null == mRequestDeviceNameService) {
            synchronized (IRequestDeviceNameService.class) {
                if (null == mRequestDeviceNameService) {
                    mRequestDeviceNameService = RequestServiceFactory.getRestAdapter(SERVER_URL).create(IRequestDeviceNameService.class);
                }

            }
        }

        return mRequestDeviceNameService;
    }

    /**
     * Returns a new RestAdapter on each call, built from one shared builder that is configured for
     * the given endpoint just before the build.
     */
    private static RestAdapter getRestAdapter(String url) {
        // The builder is created lazily, once. The first locked block only guards its creation.
        if (mBuilder == null) {
            synchronized (RestAdapter.Builder.class) {
                if (mBuilder == null) {
                    mBuilder = new RestAdapter.Builder();
                }
            }
        }
        // Setting the endpoint and building must happen as one locked step on the shared builder.
        // Otherwise another thread could set its endpoint in between, and a track service might be
        // built against SERVER_URL instead of the CDN.
        synchronized (RestAdapter.Builder.class) {
            mBuilder.setEndpoint(url);
            // The same interceptor is set each time, so every adapter sends the stored session
            // cookie.
            mBuilder.setRequestInterceptor(interceptor);
            return mBuilder.build();
        }
    }

    /**
     * Recreates the manager only if the field is null, which its initializer prevents at first. On
     * every call it sets the policy to accept all cookies and installs the manager as the
     * process-wide default CookieHandler, which affects any java.net connection that consults the
     * default.
     */
    public static CookieManager getCookieManager() {
        if (cookieManager == null) {
            cookieManager = new CookieManager();
        }

        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        CookieHandler.setDefault(cookieManager);
        return cookieManager;
    }

    /**
     * Lets callers enable session saving and the Cookie header without requesting a service first.
     */
    public static void setContext(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * A null or empty id is ignored, so a session already saved is never cleared through this
     * method. Without a context, the value is dropped and only a warning is logged.
     */
    public static void setSeesion(String sessionId) {
        if (!TextUtils.isEmpty(sessionId)) {
            if (mContext != null) {
                SharedPreferencesManager.getSharedPreferenceTool(COOKIE_FLAG).put(COOKIE_VALUE_FLAG, sessionId);
            } else {
                Log.w(TAG, "set session context can't null!");
            }
        }
    }

    /**
     * Returns the value of the first Set-Cookie header, or an empty string when there is none. For
     * headers [Content-Type, Set-Cookie: a=1, Set-Cookie: b=2], the loop stops at the second
     * header and returns "a=1", so b=2 is never seen.
     */
    public static String getSeesionId(Response response) {
        List<Header> headers = response.getHeaders();
        String mSeesionId = "";
        for (Header header : headers) {
            // Headers with no name are skipped, so equalsIgnoreCase is never called on null.
            if (header.getName() != null) {
                // Header names are case-insensitive in HTTP, so "Set-cookie" is picked up too.
                if (header.getName().equalsIgnoreCase("Set-Cookie")) {
                    mSeesionId = header.getValue();
                    break;
                }
            }
        }
        // When a response has no cookie, the empty result passed to setSeesion is ignored, which
        // leaves the saved session as it was.
        return mSeesionId;
    }

}
