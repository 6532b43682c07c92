/*
 * Each test points one REST client at a fresh LocalBackend and registers a JSON answer on the
 * client's path. It then makes one call and checks two things. The first is the recorded request:
 * path, parameter names and order, and encoding. The second is the parsed response. Endpoints in
 * Constants are static fields, so a test sets the one it uses before building the client.
 */
package com.norlelor.video.appstore.detail.rest;

import static org.junit.Assert.assertEquals;

import com.norlelor.video.appstore.LocalBackend;
import com.norlelor.video.appstore.detail.client.Constants;
import com.norlelor.video.appstore.detail.model.AppCategoriesResponse;
import com.norlelor.video.appstore.detail.model.RecommendResponse;
import com.norlelor.video.appstore.detail.model.SearchResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each client sends its query to its endpoint (pointed at a local backend) and parses the answer. */
@RunWith(RobolectricTestRunner.class)
public class RestTest {
    /**
     * Shared one-app JSON array used in the answers of several tests.
     */
    private static final String APPS = "[{\"app_id\":\"7\",\"app_name\":\"Chess\"}]";
    private LocalBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new LocalBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void appBackendRestListsCategories() {
        Constants.APPBACKEND_ENDPOINT = backend.url();
        backend.answer("/apis/app/categories.action", "{\"code\":\"0\",\"data\":[{\"id\":5,\"parent_id\":3,\"name\":\"Games\"}]}");
        AppCategoriesResponse response = new AppBackendRest(Constants.APPBACKEND_ENDPOINT).appCategories(3, "9");
        // parent_id and agent_type are taken from the arguments 3 and "9", in that order.
        assertEquals("/apis/app/categories.action?parent_id=3&agent_type=9", backend.requests.get(0));
        assertEquals("0", response.code);
        assertEquals("Games", response.data.get(0).name);
        // id is parsed as a number, while code stays text.
        assertEquals(5, response.data.get(0).id);
    }

    @Test
    public void appBackendRestSearchSendsTheKeyEncoded() {
        backend.answer("/apis/app/search/normal.action", "{\"code\":\"0\",\"data\":{\"total\":1,\"apps\":" + APPS + "}}");
        // The key holds non-ASCII text, a space, & and =. The recorded request shows it
        // percent-encoded as UTF-8, with the space as %20 and with & and = escaped so they cannot
        // split parameters.
        SearchResponse response = new AppBackendRest(backend.url()).searchApps("象棋 a&b=c", "m", "1", "g", "tv", 20, 1, "9", "u");
        assertEquals("/apis/app/search/normal.action?if=app&key=%E8%B1%A1%E6%A3%8B%20a%26b%3Dc&mode=m&app_type=1&game_type=g"
                + "&running_platform=tv&pageSize=20&pageNum=1&agent_type=9&uuid=u", backend.requests.get(0));
        assertEquals("Chess", response.data.apps.get(0).app_name);
    }

    @Test
    public void searchRestListsAppsUnderItsOwnKeys() {
        Constants.QISO_ENDPOINT = backend.url();
        backend.answer("/qiso3", "{\"code\":\"0\",\"data\":{\"total\":1,\"apps\":" + APPS + "}}");
        // The arguments map by position onto mode through top_category_id, then pageSize and
        // pageNum. The if=app&type=list prefix comes from the client itself.
        SearchResponse response = new SearchRest(Constants.QISO_ENDPOINT).listApps("m", "1", "g", "p", "r", "tv",
                "s", "st", "ps", "on", "c", 20, 2);
        assertEquals("/qiso3?if=app&type=list&mode=m&app_type=1&game_type=g&price=p&total_rating=r&running_platform=tv"
                + "&package_size=s&game_style=st&painting_style=ps&available_status=on&top_category_id=c"
                + "&pageSize=20&pageNum=2", backend.requests.get(0));
        assertEquals(1, response.data.total);
        assertEquals("Chess", response.data.apps.get(0).app_name);
    }

    @Test
    public void recommendRestAsksAssociatedApps() {
        Constants.QIYU_ENDPOINT = backend.url();
        backend.answer("/app/resys", "{\"code\":\"0\",\"data\":" + APPS + "}");
        // The area and rating constants go out as area=t_watermelon and rating=0, after a fixed
        // rltfmt=json.
        RecommendResponse response = new RecommendRest(Constants.QIYU_ENDPOINT).associatedApps(
                Constants.RECOMMEND_AREA_HOME_TV, "9", 10, "u", "pu", "q1", Constants.RECOMMEND_RATING_GENERAL);
        assertEquals("/app/resys?rltfmt=json&area=t_watermelon&platform=9&rltnum=10&uid=u&ppuid=pu&qipu_id=q1&rating=0",
                backend.requests.get(0));
        assertEquals("7", response.data.get(0).app_id);
    }

    @Test
    public void pingbackRestSendsFieldsAsPpuidAndNullAsText() {
        Constants.LONGYUAN_ENDPOINT = backend.url();
        backend.answer("/tmpstats.gif", "{\"code\":\"0\"}");
        // The click type constant is sent as type, and the third argument is sent as ppuid. The
        // null last argument appears as the text aid=null. The raw body is returned unparsed.
        String answer = new PingbackRest(Constants.LONGYUAN_ENDPOINT).recPingback(
                Constants.RECOMMEND_PINGBACK_TYPE_CLICK, "userclick", "f", "u", "e", "b", "a", "9", "7", "1", "t", null);
        assertEquals("/tmpstats.gif?type=recctplay20121226&usract=userclick&ppuid=f&uid=u&event_id=e&bkt=b&area=a"
                + "&platform=9&applist=7&rank=1&taid=t&aid=null", backend.requests.get(0));
        assertEquals("{\"code\":\"0\"}", answer);
    }

    @Test
    public void cloudPushRestSendsTypeAsT() {
        Constants.CLOUD_PUSHED_PINGBACK_ENDPOINT = backend.url();
        backend.answer("/b", "\"ok\"");
        // The constants go out as t=20, bstp and block. The answer "\"ok\"" comes back as ok, so
        // the body is read as a JSON string.
        String answer = new CloudPushRest(Constants.CLOUD_PUSHED_PINGBACK_ENDPOINT).receivePushedAppPingback(
                Constants.TYPE_TV_SUCC_RCV, "1", "2", "3", "4", Constants.BSTP_TV_SUCC_RCV, Constants.BLOCK_TV_SUCC_RCV,
                "u", "pu", "rn", "y", "q", "s", "d");
        assertEquals("/b?t=20&pf=1&p=2&p1=3&p2=4&bstp=21_yunrcv&block=14101611_rcv&u=u&pu=pu&rn=rn&yunsourceid=y"
                + "&qpid=q&sourcetype=s&datatype=d", backend.requests.get(0));
        assertEquals("ok", answer);
    }
}
