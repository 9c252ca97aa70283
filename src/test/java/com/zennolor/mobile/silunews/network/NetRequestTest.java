package com.zennolor.mobile.silunews.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zennolor.mobile.silunews.model.AdInfo;
import com.zennolor.mobile.silunews.model.Channel;
import com.zennolor.mobile.silunews.model.ChannelList;
import com.zennolor.mobile.silunews.model.CommentList;
import com.zennolor.mobile.silunews.model.Comments;
import com.zennolor.mobile.silunews.model.News;
import com.zennolor.mobile.silunews.model.NewsList;
import com.zennolor.mobile.silunews.model.User;
import com.zennolor.mobile.silunews.model.Version;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.ft_location.location.mapUtils.MapUtil;
import spa.lyh.cn.lib_https.listener.DisposeDownloadListener;
import spa.lyh.cn.lib_https.model.FilePart;

/** One call per endpoint family through RequestCenter against the stand-in, with the screens' arguments. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class NetRequestTest {

    private Activity activity;

    @BeforeClass
    public static void server() throws Exception {
        stub.StubServer.start();
    }

    @Before
    public void caller() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static JsonFromServer json(NetReply reply) throws InterruptedException {
        reply.await();
        assertNull(reply.failure);
        return (JsonFromServer) reply.success;
    }

    @Test
    public void channelFeedPagesUntil201AndDetail() throws Exception {
        NetReply reply = new NetReply();
        RequestCenter.getNewsChannel(activity, reply);
        Channel headlines = ((List<Channel>) json(reply).info).get(0);
        assertEquals("Headlines", headlines.getChannelName());

        RequestCenter.getNewsList(activity, 1, 8, headlines.getChannelId(), 0, reply = new NetReply());
        NewsList page1 = (NewsList) json(reply).info;
        assertEquals(8, page1.getArticleList().getList().size());
        assertEquals(2, page1.getBannerList().size());
        RequestCenter.getNewsList(activity, 2, 8, headlines.getChannelId(), 0, reply = new NetReply());
        NewsList page2 = (NewsList) json(reply).info;
        assertEquals(2, page2.getArticleList().getPageNum());
        assertEquals(3, page2.getArticleList().getList().size());
        RequestCenter.getNewsList(activity, 3, 8, headlines.getChannelId(), 0, reply = new NetReply());
        assertEquals(201, json(reply).code);

        // the micro-video page asks with an empty channel: the videos of every channel
        RequestCenter.getNewsList(activity, 1, 8, "", 0, reply = new NetReply());
        for (News video : ((NewsList) json(reply).info).getArticleList().getList()) {
            assertEquals(News.VIDEO, video.getContentTypeId());
            assertNotNull(video.getMediaUrl());
        }

        News first = page1.getArticleList().getList().get(0);
        RequestCenter.getContentById(activity, first.getContentId(), reply = new NetReply());
        News detail = (News) json(reply).info;
        assertEquals(first.getContentTitle(), detail.getContentTitle());
        assertTrue(detail.getContentStaticPage().startsWith("http://"));
        RequestCenter.countNo(activity, first.getContentId());
        int pv = detail.getPv();
        for (int i = 0; i < 20 && pv == detail.getPv(); i++) {
            RequestCenter.getNewsDetail(activity, first.getContentId(), reply = new NetReply());
            pv = ((News) json(reply).info).getPv();
        }
        assertEquals(detail.getPv() + 1, pv);
    }

    @Test
    public void searchFindsTitlesCaseInsensitively() throws Exception {
        NetReply reply = new NetReply();
        RequestCenter.getSearchList(activity, 1, 8, "", "market", reply);
        List<News> found = ((NewsList) json(reply).info).getArticleList().getList();
        assertEquals(3, found.size());
        for (News news : found) {
            assertTrue(news.getContentTitle().toLowerCase().contains("market"));
        }
        RequestCenter.getSearchList(activity, 2, 8, "", "market", reply = new NetReply());
        assertEquals(201, json(reply).code);
    }

    @Test
    public void childChannelsOfTheSite() throws Exception {
        NetReply reply = new NetReply();
        RequestCenter.getNewsChildChannel(activity, reply);
        List<Channel> channels = ((List<ChannelList>) json(reply).info).get(0).channelList;
        Channel world = channels.get(1);
        assertTrue(world.isHasChildChannel());
        assertEquals("Europe", world.getChildChannel().get(0).getChannelName());
    }

    @Test
    public void adsPerSlotAndVersion() throws Exception {
        NetReply reply = new NetReply();
        RequestCenter.getAD(activity, MapUtil.getLocation(activity), 2, 1, reply);
        List<AdInfo> feedAds = (List<AdInfo>) json(reply).info;
        assertEquals(1, feedAds.size());
        assertEquals("2", feedAds.get(0).getType());
        RequestCenter.getAD(activity, MapUtil.getLocation(activity), 3, 1, reply = new NetReply());
        assertEquals("Read the weekly edition", ((List<AdInfo>) json(reply).info).get(0).getTitle());
        RequestCenter.countAD(activity, MapUtil.getLocation(activity), feedAds.get(0).getId());

        RequestCenter.getVersion(activity, reply = new NetReply());
        assertEquals(12, ((Version) json(reply).info).getVersionCodeAnd());
    }

    @Test
    public void feedbackIsTakenWhileItsDialogShows() throws Exception {
        NetReply reply = new NetReply();
        RequestCenter.feedback(activity, "Please add a dark theme", "", "", reply);
        assertEquals(200, json(reply).code);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        RequestCenter.feedback(activity, " ", "", "", reply = new NetReply());
        assertEquals(400, json(reply).code);
    }

    @Test
    public void commentsAreStoredAndListedWithReplies() throws Exception {
        NetReply reply = new NetReply();
        RequestCenter.getCommentList(activity, 101, 1, 8, reply);
        int before = ((CommentList) json(reply).info).getTotal();
        RequestCenter.commentonoff(activity, 101, reply = new NetReply());
        assertEquals(200, json(reply).code);
        RequestCenter.commentonoff(activity, 106, reply = new NetReply()); // comments closed on this item
        assertEquals(403, json(reply).code);

        RequestCenter.sendComment(activity, 101, "Nice work", "reader", 0, "1001", reply = new NetReply());
        assertEquals(200, json(reply).code);
        long id = Long.parseLong((String) json(reply).info);
        RequestCenter.sendComment(activity, 101, "Thanks", "lin", id, "1002", reply = new NetReply());
        assertEquals(200, json(reply).code);

        RequestCenter.getCommentList(activity, 101, 1, 8, reply = new NetReply());
        CommentList list = (CommentList) json(reply).info;
        assertEquals(before + 2, list.getTotal());
        Comments newest = list.getList().get(0);
        assertEquals("Nice work", newest.getParentBean().getCommContent());
        assertEquals("Thanks", newest.getSecoundBeans().get(0).getCommContent());
        assertEquals("reader", newest.getSecoundBeans().get(0).getParentName());
        RequestCenter.getCommentList(activity, 102, 2, 8, reply = new NetReply());
        assertEquals(201, json(reply).code);
    }

    @Test
    public void accountLife() throws Exception {
        String mail = "net" + System.nanoTime() + "@example.com";
        NetReply reply = new NetReply();
        RequestCenter.getPhoneCode(activity, mail, "", "", reply);
        assertEquals(200, json(reply).code);
        RequestCenter.upRegister(activity, "newbie", "pass12", "", mail, "000000x", reply = new NetReply());
        assertEquals(400, json(reply).code);
        RequestCenter.upRegister(activity, "newbie", "pass12", "", mail, stub.NewApi.issuedCode(mail), reply = new NetReply());
        assertEquals(200, json(reply).code);

        RequestCenter.login(activity, mail, "pass12", reply = new NetReply());
        User user = (User) json(reply).info;
        assertEquals("newbie", user.getFrontUserName());
        String id = user.getFrontUserId();

        FilePart part = new FilePart();
        part.name = "multipartFile";
        part.filename = "head.png";
        part.body = RequestBody.create(MediaType.parse("image/png"), new byte[]{1, 2, 3});
        RequestCenter.uploadUserIcon(activity, new ArrayList<>(Arrays.asList(part)), reply = new NetReply());
        String icon = (String) json(reply).info;
        RequestCenter.changUserInfo(activity, id, "newbie2", "", "", icon, "", reply = new NetReply());
        assertEquals(200, json(reply).code);

        String mail2 = "moved" + mail;
        RequestCenter.getPhoneCode(activity, mail2, "2", "", reply = new NetReply());
        json(reply);
        RequestCenter.changUserInfo(activity, id, "", "", mail2, "", stub.NewApi.issuedCode(mail2), reply = new NetReply());
        assertEquals(200, json(reply).code);
        RequestCenter.changePwd(activity, id, "wrong1", "pass34", reply = new NetReply());
        assertEquals(400, json(reply).code);
        RequestCenter.changePwd(activity, id, "pass12", "pass34", reply = new NetReply());
        assertEquals(200, json(reply).code);

        RequestCenter.getUserInfo(activity, id, reply = new NetReply());
        user = (User) json(reply).info;
        assertEquals("newbie2", user.getFrontUserName());
        assertEquals(mail2, user.getFrontUserEmail());
        assertEquals(icon, user.getFrontUserImage());

        RequestCenter.getMailVerificationCode(activity, mail2, reply = new NetReply());
        json(reply);
        RequestCenter.cancellationByEmail(activity, mail2, stub.NewApi.issuedCode(mail2), reply = new NetReply());
        assertEquals(200, json(reply).code);
        RequestCenter.login(activity, mail2, "pass34", reply = new NetReply());
        assertEquals(403, json(reply).code);
    }

    @Test
    public void updatePackageDownloadsIntoTheFolder() throws Exception {
        File dir = new File(activity.getCacheDir(), "apk");
        final int[] progress = {-1};
        NetReply reply = new NetReply();
        RequestCenter.downloadFile(activity, "http://app.svc.example/download/silunews-1.2.0.apk", dir.getPath(),
                new DisposeDownloadListener() {
                    @Override
                    public void onProgress(int percent) {
                        progress[0] = percent;
                    }

                    @Override
                    public void onSuccess(okhttp3.Headers headers, Object responseObj) {
                        reply.onSuccess(headers, responseObj);
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        reply.onFailure(reasonObj);
                    }
                });
        File file = new File((String) reply.await().success);
        assertEquals(100, progress[0]);
        assertTrue(new String(Files.readAllBytes(file.toPath())).startsWith("stand-in update package"));
    }
}
