/*
 * Checks how JsonUtils turns server replies into strings and beans; each reply is an object with
 * code, msg and data. It also checks how the POST helper encodes a form. The parsing tests pass
 * literal reply text and read fields back. The POST test runs a local JDK HttpServer that echoes
 * the request, so the exact bytes sent can be compared.
 */
package com.norlenia.hiyougo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;

import org.junit.Test;

import com.norlenia.hiyougo.productsbean.CheckCardId;
import com.norlenia.hiyougo.productsbean.OrderTrace;
import com.norlenia.hiyougo.productsbean.ProductDetail;
import com.norlenia.hiyougo.productsbean.SubmitOrder;
import com.sun.net.httpserver.HttpServer;

/** JsonUtils on the server's reply shapes, and its form POST. */
public class JsonRepliesTest {
    /**
     * JUnit makes a fresh instance for each test, so each test gets its own JsonUtils.
     */
    private final JsonUtils ju = new JsonUtils();

    @Test
    public void dataOfAReplyComesBackAsText() {
        // A numeric data value comes back as text, so callers compare strings such as "-1" rather
        // than numbers.
        assertEquals("-1", ju.getDataForjson("{\"code\":\"1\",\"msg\":\"调用成功\",\"data\":-1}"));
        assertEquals("True", ju.getDataForjson("{\"code\":\"1\",\"msg\":\"调用成功\",\"data\":\"True\"}"));
        // Empty input gives an empty string, with no exception.
        assertEquals("", ju.getDataForjson(""));
    }

    @Test
    public void submitOrderReadsTheStatusOrNothing() {
        SubmitOrder order = ju.getOrderforJson("{\"code\":\"1\",\"msg\":\"调用成功\",\"data\":{\"Status\":\"NOSTOCK\","
                + "\"OrderId\":\"1001\",\"OrderCode\":\"201605010001\",\"Amount\":\"110.00\",\"Products\":[\"奶粉\"],\"Msg\":\"\"}}");
        assertEquals("NOSTOCK", order.getStatus());
        assertEquals("201605010001", order.getOrderCode());
        // Amount stays text in the bean, so the test parses it: "110.00" becomes 110.0.
        assertEquals(110.0, Double.parseDouble(order.getAmount()), 0);
        assertEquals("[奶粉]", order.getProducts().toString());
        // Empty input, or a failure reply whose data is an empty string, still returns a
        // SubmitOrder, only with a null status, so callers must test the status rather than the
        // object.
        assertNull(ju.getOrderforJson("").getStatus());
        assertNull(ju.getOrderforJson("{\"code\":\"-1\",\"msg\":\"失败\",\"data\":\"\"}").getStatus());
    }

    @Test
    public void cardIdAndProductDetail() {
        CheckCardId card = ju.getCardIdForJson("{\"code\":\"1\",\"msg\":\"调用成功\",\"data\":{\"CardId\":\"440301199001011234\","
                + "\"FrontUrl\":\"Storage/idcard/f1.jpg\",\"BackUrl\":\"Storage/idcard/b1.jpg\",\"VerifyCode\":\"-2\"}}");
        // code is read back as the string "1" from the reply envelope.
        assertEquals("1", card.getCode());
        assertEquals("Storage/idcard/f1.jpg", card.getData().getFrontUrl());
        assertEquals("-2", card.getData().getVerifyCode());

        ProductDetail detail = ju.getProductsDetailforJson("{\"code\":\"1\",\"msg\":\"调用成功\",\"data\":{\"ProductId\":\"123\","
                + "\"ProductName\":\"奶粉\",\"SKU\":\"123_0\",\"SalePrice\":79.5,\"MarketPrice\":100.0,\"ProSalesPrice\":79.5,"
                + "\"Stock\":\"50\",\"SupplierId\":\"1\",\"ShopName\":\"店\",\"Weight\":\"0.5\",\"SaleAmount\":\"1\","
                + "\"MaxSccountinOrder\":\"0\",\"Unit\":\"件\",\"ImageUrl\":[\"http://img/{0}123a.jpg\"],\"ThumbnailUrl\":[\"http://img/{0}123t.jpg\"]}}");
        assertEquals("123_0", detail.getSKU());
        // SalePrice arrives as a JSON number and is kept as a double, while counts such as
        // MaxSccountinOrder stay strings.
        assertEquals(79.5, detail.getSalePrice(), 0);
        assertEquals("0", detail.getMaxSccountinOrder());
        // The {0} placeholder in image URLs passes through unchanged.
        assertEquals("http://img/{0}123a.jpg", detail.getImageUrl().get(0));
        assertEquals("http://img/{0}123t.jpg", detail.getThumbnailUrl().get(0));
    }

    @Test
    public void orderTraceHasOneEntryAParcelAndNoneOnFailure() {
        List<OrderTrace> traces = ju.getOrderTrace("{\"code\":\"1\",\"msg\":\"调用成功\",\"data\":["
                + "{\"ShipOrderNumber\":\"SF1\",\"data\":[{\"UserName\":\"顺丰\",\"Remark\":\"已揽收\",\"ActionDate\":\"2016-05-02T09:00:00\"},"
                + "{\"UserName\":\"顺丰\",\"Remark\":\"已签收\",\"ActionDate\":\"2016-05-03T09:00:00\"}]},"
                + "{\"ShipOrderNumber\":\"SF2\",\"data\":[]}]}");
        // Each parcel in the outer data array gives one OrderTrace; each parcel's own nested data
        // array holds its tracking steps in reply order.
        assertEquals(2, traces.size());
        assertEquals("已签收", traces.get(0).getData().get(1).getRemark());
        assertTrue(traces.get(1).getData().isEmpty());
        // Both an empty array and empty input give an empty list, not null.
        assertTrue(ju.getOrderTrace("{\"code\":\"1\",\"msg\":\"调用成功\",\"data\":[]}").isEmpty());
        assertTrue(ju.getOrderTrace("").isEmpty());
    }

    @Test
    public void postSendsAUtf8FormAndReturnsTheBody() throws Exception {
        // Port 0 lets the system pick a free port, which getAddress reads back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // Reads the request body byte by byte until end of stream, so the echo holds the body
            // exactly as sent.
            for (int b; (b = in.read()) != -1;) {
                body.write(b);
            }
            // The reply is the Content-Type header and the body joined by a bar, so one
            // assertEquals checks both.
            byte[] reply = (exchange.getRequestHeaders().getFirst("Content-Type") + "|" + body).getBytes("UTF-8");
            // The declared length equals the reply's byte count; closing the stream in the try
            // block then ends the exchange.
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/moblie/x";
            // Values are percent-encoded as UTF-8, an ampersand becomes %26 and a space becomes +.
            // A null value is sent as empty, and the pairs follow the array order.
            assertEquals("application/x-www-form-urlencoded; charset=UTF-8|ShipName=%E5%BC%A0%E4%B8%89&Address=a%26b+1&InviterUserID=",
                    ju.getJsonForPost(url, new String[] { "ShipName", "Address", "InviterUserID" }, new String[] { "张三", "a&b 1", null }));
            // Nothing listens on port 1, so the connection fails and the helper returns an empty
            // string instead of throwing.
            assertEquals("", ju.getJsonForPost("http://127.0.0.1:1/", new String[0], new String[0]));
        } finally {
            // Stopping in finally with no delay frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
