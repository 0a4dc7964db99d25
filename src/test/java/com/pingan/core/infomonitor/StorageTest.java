package com.pingan.core.infomonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.pingan.core.infomonitor.base.database.DBHelper;
import com.pingan.core.infomonitor.base.database.entity.BusinessBodyInfo;
import com.pingan.core.infomonitor.base.database.entity.OtherInfo;
import com.pingan.core.infomonitor.base.database.entity.PageRenderInfo;
import com.pingan.core.infomonitor.base.database.entity.RemoteCallInfo;
import com.pingan.core.infomonitor.base.util.DataConstant;
import com.pingan.core.infomonitor.base.util.protocolRule.ProtocolRulesUtils;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    private Application app;
    private DBHelper db;

    @Before
    public void setUp() throws Exception {
        // This must come before DBHelper.getInstance, because freshProcess closes the previous
        // helper and nulls the singleton, so the call below builds a new one.
        TestSupport.freshProcess();
        app = RuntimeEnvironment.getApplication();
        db = DBHelper.getInstance(app);
    }

    private void start() throws Exception {
        // "100" turns tracing on; the test at 87 shows that "0" turns it off. It is set before
        // initSDK, as an app would set it.
        InfoMonitor.setIsOpenIntercep("100", app);
        InfoMonitor.initSDK(app, "key1", "channel1", false, "http://127.0.0.1:9");
        // The rules are loaded directly rather than fetched, so type "T1" is known at once and
        // traceOther("T1", ...) is not dropped.
        ProtocolRulesUtils.initRules(TestSupport.RULES);
        // Rows are traced only after the start-up task has cleaned the database, so that clean-up
        // cannot remove them.
        TestSupport.awaitStartUp();
    }

    private void traceOneOfEach() throws Exception {
        InfoMonitor.tracePageRendering(app, "page1", "100", "200", "150", "");
        InfoMonitor.traceRemoteCall(app, "page1", new JSONArray("[{\"requestUrl\":\"http://a.example/x\",\"startTime\":\"1\",\"endTime\":\"2\"}]"));
        InfoMonitor.traceBusinessBodyInfo(app, "pay", "b1", "submit", "10", "20", "0", "tag", "src", "1");
        InfoMonitor.traceOther(app, "T1", Collections.singletonMap("cost", "33"));
        TestSupport.awaitDb();
    }

    /**
     * Sums only the four tables these traces fill; TestSupport.pending covers every table.
     */
    private int stored() {
        return db.getPageRenderInfoUnUpload().size() + db.getRemoteCallInfoUnUpload().size()
                + db.getBusinessBodyInfoUnUpload().size() + db.getOtherInfoUnUpload().size();
    }

    @Test
    public void eachTraceLeavesItsRow() throws Exception {
        start();
        traceOneOfEach();

        PageRenderInfo page = db.getPageRenderInfoUnUpload().get(0);
        // The empty field is the domContentLoaded passed as "", and WIFI comes from the network
        // that freshProcess sets through onWifi.
        assertEquals("page1|100|200|150||WIFI", page.getPageId() + "|" + page.getStartTime() + "|" + page.getEndTime() + "|"
                + page.getFirstMeaningfullPaint() + "|" + page.getDomContentLoaded() + "|" + page.getNetwork());
        RemoteCallInfo call = db.getRemoteCallInfoUnUpload().get(0);
        // The status code is empty because the traced JSON object has no statusCode key.
        assertEquals("page1|http://a.example/x|1|2|", call.getPageId() + "|" + call.getRequestUrl() + "|" + call.getStartTime() + "|"
                + call.getEndTime() + "|" + call.getStatusCode());
        BusinessBodyInfo business = db.getBusinessBodyInfoUnUpload().get(0);
        assertEquals("pay|b1|submit|10|20|0|tag|src|1|WIFI", business.getBusinessName() + "|" + business.getBusinessId() + "|"
                + business.getOperationName() + "|" + business.getStartTime() + "|" + business.getEndTime() + "|" + business.getResCode()
                + "|" + business.getTag() + "|" + business.getSource() + "|" + business.getLevel() + "|" + business.getCurrentNetwork());
        OtherInfo other = db.getOtherInfoUnUpload().get(0);
        assertEquals("T1", other.getType());
        assertEquals("{\"cost\":\"33\"}", other.getInfo());
        // A new row stays pending until setDataUpload flags it.
        assertFalse(other.getIsUpload());
    }

    @Test
    public void nothingIsStoredBeforeStartOrWithTracingOff() throws Exception {
        InfoMonitor.setIsOpenIntercep("100", app);
        // Tracing is switched on but initSDK has not run, so none of the four calls may store a
        // row.
        traceOneOfEach();
        assertEquals(0, stored());

        start();
        // Turning tracing off after a full start must also stop every store.
        InfoMonitor.setIsOpenIntercep("0", app);
        traceOneOfEach();
        assertEquals(0, stored());
    }

    @Test
    public void recordsMissingARequiredFieldAreDropped() throws Exception {
        start();
        // startTime is empty here, while domContentLoaded "160" is present, so this page row is
        // expected to be dropped.
        InfoMonitor.tracePageRendering(app, "page1", "", "200", "150", "160");
        InfoMonitor.traceBusinessBodyInfo(app, "pay", null, "submit", "10", "20", "0", "tag", "src", "1");
        // The second element lacks requestUrl. The assertions below expect only the first element
        // to be stored, so the third is not stored either.
        InfoMonitor.traceRemoteCall(app, "page1", new JSONArray("[{\"requestUrl\":\"http://a.example/1\",\"startTime\":\"1\",\"endTime\":\"2\"},"
                + "{\"startTime\":\"1\",\"endTime\":\"2\"},{\"requestUrl\":\"http://a.example/3\",\"startTime\":\"1\",\"endTime\":\"2\"}]"));
        TestSupport.awaitDb();
        // The one row left is the first remote call; the page and business rows (null businessId)
        // are gone.
        assertEquals(1, stored());
        assertEquals("http://a.example/1", db.getRemoteCallInfoUnUpload().get(0).getRequestUrl());
    }

    @Test
    public void onlyTheHandedRowsAreMarkedUploaded() throws Exception {
        start();
        InfoMonitor.tracePageRendering(app, "sent", "100", "200", "", "");
        InfoMonitor.tracePageRendering(app, "kept", "100", "200", "", "");
        TestSupport.awaitDb();
        List<PageRenderInfo> pages = db.getPageRenderInfoUnUpload();
        // The query order of the two rows is not assumed, so the "sent" row is picked by its
        // pageId.
        PageRenderInfo sent = "sent".equals(pages.get(0).getPageId()) ? pages.get(0) : pages.get(1);

        // setDataUpload takes a map from table key to rows and flags only the rows it is given, so
        // "kept" must stay pending.
        db.setDataUpload(Collections.singletonMap(DataConstant.AppPageRenderInfo, Collections.singletonList(sent)));
        assertEquals(1, db.getPageRenderInfoUnUpload().size());
        assertEquals("kept", db.getPageRenderInfoUnUpload().get(0).getPageId());
    }
}
