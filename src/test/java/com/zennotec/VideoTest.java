/*
 * Robolectric tests that drive the app's video screens through their views: the paged
 * latest-videos feed, the category and duet lists, the player's earning, download and share
 * actions, and the messages shown when the server fails. Every test starts from the logged-in main
 * screen given by loggedInMain, finds the fragment or activity on show, and waits for the network
 * replies. Expected lists are rebuilt from the server's own JSON, read through fetch and items, so
 * the assertions follow whatever the catalogue holds. The helpers row and content run the main
 * looper's queued work before reading views, so posted callbacks, fragment transactions and layout
 * have taken effect.
 */
package com.zennotec;

import android.content.Intent;
import android.net.Uri;
import android.os.*;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.VideoView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.android.volley.RequestQueue;
import com.google.gson.*;
import com.zennotec.activity.*;
import com.zennotec.fragments.*;
import com.zennotec.utils.TinyDB;
import com.zennotec.ws.controllers.ApplicationClass;
import com.zennotec.ws.models.SingleCatVideo;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.lang.reflect.Field;
import java.net.*;
import java.nio.file.Files;
import java.util.*;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.*;
import static com.zennotec.constants.AppConstants.*;
import static org.junit.Assert.*;
import static java.util.stream.Collectors.toList;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoTest extends AppHarness {
    /**
     * Prefix of every feed-page request; a page is asked by appending its id, and feedAsked
     * filters the recorded URLs by this prefix.
     */
    private static final String FEED = "http://feed.example/vrinda/v1/home.php?vrinda_id=";
    /**
     * Id of the feed's first page; later pages are asked as FIRST_PAGE + 1, + 2 and so on, and it
     * has to equal the server's first page id for feed(pages) to read the same pages the app
     * shows.
     */
    private static final long FIRST_PAGE = 34242422L;

    @Test
    public void latestVideosPageByPageAndPlayOnTap() throws Exception {
        LatestVideoFrgm latest = content(loggedInMain(), LatestVideoFrgm.class);
        RecyclerView rv = list(latest);
        // Only entries with an image are expected, because the fragment leaves out the others, as
        // the next test shows.
        List<String> page1 = withImage(feed(1));
        // The check is >= because a later page may already have been appended; only the first
        // page.size() rows are compared.
        waitFor(() -> latest.videos.size() >= page1.size());
        assertEquals(page1, entries(latest).subList(0, page1.size()));
        // Each scroll to the last row lets the fragment ask for the next page; the wait ends once
        // more rows than page one are listed.
        waitFor(() -> scrollToEnd(rv) > page1.size());
        // The first two requests must be consecutive page ids starting at FIRST_PAGE.
        assertEquals(List.of(FEED + FIRST_PAGE, FEED + (FIRST_PAGE + 1)), feedAsked().subList(0, 2));
        tapRow(rv, 2);
        // An entry reads "video image", so the part before the space is the video URL the player
        // must receive.
        assertPlays(page1.get(2).split(" ")[0]);
    }

    @Test
    public void latestFeedDropsImagelessEntriesAndStopsAtItsEnd() throws Exception {
        LatestVideoFrgm latest = content(loggedInMain(), LatestVideoFrgm.class);
        RecyclerView rv = list(latest);
        // served holds the raw entries of four pages; pages holds the four feed URLs expected, in
        // order.
        List<String> served = feed(4), pages = new ArrayList<>();
        for (long id = FIRST_PAGE; id < FIRST_PAGE + 4; id++) pages.add(FEED + id);
        // Keeps scrolling to the end until exactly four feed pages have been asked.
        waitFor(() -> scrollToEnd(rv) > 0 && feedAsked().size() == 4);
        // Guards the test: at least one served entry must lack an image, otherwise the filtering
        // would go unchecked.
        assertTrue(withImage(served).size() < served.size());
        assertEquals(withImage(served), entries(latest));
        // No fifth page id may be asked; the list is expected to stop loading once the feed runs
        // out.
        assertEquals(pages, feedAsked());
        // Scrolls back to the top and then to the end again, with the looper run, so any further
        // page request would have been made by now.
        row(rv, 0);
        scrollToEnd(rv);
        idle();
        assertEquals(pages, feedAsked());
        tapRow(rv, 1); // an odd row: no interstitial is tried
        // Index 1 of the filtered list matches row 1, because the adapter lists only the entries
        // that have an image.
        assertPlays(withImage(served).get(1).split(" ")[0]);
    }

    @Test
    public void backToWatchAndEarnShowsTheLatestVideosAgain() throws Exception {
        NewMainActivity main = loggedInMain();
        // The feed must have loaded once before the screen is left.
        waitFor(() -> content(main, LatestVideoFrgm.class).videos.size() > 0);
        tap(main, R.id.tvBalanceMenu);
        // Going back rebuilds the watch container, so the fragment is looked up again instead of
        // reusing the old reference.
        main.onBackPressed();
        LatestVideoFrgm latest = content(main, LatestVideoFrgm.class);
        waitFor(() -> list(latest).getAdapter() != null && list(latest).getAdapter().getItemCount() >= 3);
        // Only three rows are compared, so the first page must hold exactly three entries with an
        // image.
        assertEquals(withImage(feed(1)), entries(latest).subList(0, 3));
    }

    @Test
    public void turningTheScreenWhileTheFeedLoadsShowsTheFeedAfterwards() throws Exception {
        loggedInMain();
        // recreate() destroys and rebuilds the activity right after setup, as a configuration
        // change would, while the feed reply may still be pending; the test passes once the
        // rebuilt screen lists videos.
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().recreate().get();
        LatestVideoFrgm latest = content(main, LatestVideoFrgm.class);
        waitFor(() -> latest.videos.size() > 0);
    }

    @Test
    public void categoriesWithThumbnailsListTheirVideos() throws Exception {
        NewMainActivity main = loggedInMain();
        watch(main).getView().findViewById(R.id.tvCategories).performClick();
        RecyclerView rv = list(content(main, CategoryFrgm.class));
        Map<String, Integer> served = new HashMap<>(), shown = new HashMap<>();
        // Removing the name leaves only the thumbnail properties, so c.size() is the thumbnail
        // count; a category served with thumburl1 to thumburl5 maps to 5.
        for (JsonObject c : items("/jigo_video/api1.php", null)) served.put(c.remove("category_name").getAsString(), c.size());
        waitFor(() -> rv.getAdapter().getItemCount() == served.size());
        for (int i = 0; i < served.size(); i++) {
            View row = row(rv, i);
            // Maps each shown category name to its number of thumbnail views; comparing maps makes
            // row order irrelevant.
            shown.put(text(row.findViewById(R.id.tvCategoryName)), ((ViewGroup) row.findViewById(R.id.llThumbs)).getChildCount());
        }
        assertEquals(served, shown);
        // The name is read before the tap, since the tap starts another activity.
        String name = text(row(rv, 1).findViewById(R.id.tvCategoryName));
        tapRow(rv, 1);
        SingleCatVideoActivity list = openNext(SingleCatVideoActivity.class);
        waitFor(() -> !videosOf(list).isEmpty());
        // The category screen must list the server's videos in the same order.
        assertEquals(categoryVideos(name), videosOf(list));
        tapRow(list.findViewById(R.id.rvDuetVideoes), 1);
        assertPlays(categoryVideos(name).get(1));
    }

    @Test
    public void duetVideosPlayAndEarnThreePoints() throws Exception {
        DuetVideoActivity duet = openDuet();
        List<String> listed = videosOf(duet), expected = new ArrayList<>();
        while (expected.size() < listed.size()) expected.addAll(categoryVideos("Duet_Video"));
        assertEquals(sorted(expected), sorted(listed));
        tapRow(duet.rvDuetVideoes, 0);
        DuetPlayVideoActivity player = openNext(DuetPlayVideoActivity.class);
        // The tapped row's URL must reach the player as the DUET_VIDEO_URL extra and become the
        // VideoView's path.
        assertEquals(listed.get(0), player.getIntent().getStringExtra(DUET_VIDEO_URL));
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoView));
        assertEquals(listed.get(0), video.getVideoPath());
        complete(player);
        // One finished duet video must leave exactly 3 points stored under USER_POINTS.
        assertEquals(3, new TinyDB(player).getInt(USER_POINTS));

        // The toast count is recorded so the next steps can show that no toast appeared.
        int toasts = ShadowToast.shownToastCount();
        tap(player, R.id.ivDownload); // no storage permission yet: asked for, no download
        assertArrayEquals(new String[] {WRITE_EXTERNAL_STORAGE}, shadowOf(player).getLastRequestedPermission().requestedPermissions);
        assertEquals(toasts, ShadowToast.shownToastCount());
        video.getOnErrorListener().onError(null, 1, 0); // a video that cannot be played
        // After the playback error, the last dialog shown must no longer be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void duetListRepeatsShuffledAtItsEnd() throws Exception {
        DuetVideoActivity duet = openDuet();
        List<String> served = categoryVideos("Duet_Video"), before = videosOf(duet);
        int n = served.size();
        // sizes starts with the initial row count; the observer appends the count after each full
        // data change.
        List<Integer> sizes = new ArrayList<>(List.of(before.size()));
        duet.duetVideoADP.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                sizes.add(duet.duetVideoADP.getItemCount());
            }
        });
        for (int ends = 1; ends <= 2; ends++) {
            // A copy of the loop counter, since the lambda below can only capture an effectively
            // final variable.
            int reached = ends;
            duet.rvDuetVideoes.scrollToPosition(duet.duetVideoADP.getItemCount() - 1);
            // Waits until the observer has recorded one more change than the number of ends
            // reached so far.
            waitFor(() -> sizes.size() > reached);
        }
        List<String> after = videosOf(duet);
        assertEquals(before, after.subList(0, before.size())); // the rows shown keep their order
        // The first n rows are the served list in the server's own order.
        assertEquals(served, after.subList(0, n));
        for (int i = 1; i < sizes.size(); i++) assertEquals(n, sizes.get(i) - sizes.get(i - 1)); // one copy each time
        // Every later block of n rows must be a reordering of the served list; with n = 4 and 12
        // rows, blocks 4 to 7 and 8 to 11 are checked.
        for (int k = 1; k < after.size() / n; k++) assertEquals(sorted(served), sorted(after.subList(k * n, (k + 1) * n)));
        // The category is asked from the server only once; the repeated copies come from the list
        // already held.
        assertEquals(1, Collections.frequency(asked, "http://api.example/jigo_video/api2.php"));
    }

    @Test
    public void videoListsShowAMessageWhenTheServerFails() throws Exception {
        Fragment watch = watch(loggedInMain());
        // The watch screen has loaded before the server goes down, and the toast history is
        // cleared so only messages shown from now on count.
        serverDown();
        ShadowToast.reset();
        for (int tab : new int[] {R.id.tvLatest, R.id.tvCategories}) {
            watch.getView().findViewById(tab).performClick();
            waitForFailureMessage();
            View shown = watch.getChildFragmentManager().findFragmentById(R.id.watch_container).getView();
            // Once the failure is reported, the progress bar must be hidden.
            assertEquals(View.GONE, shown.findViewById(R.id.pb).getVisibility());
        }
        watch.getView().findViewById(R.id.tvDuet).performClick();
        DuetVideoActivity duet = openNext(DuetVideoActivity.class);
        waitForFailureMessage();
        assertEquals(View.GONE, duet.findViewById(R.id.pb).getVisibility());
        // The single-category screen is built directly with a category name, since the category
        // list cannot load while the server is down.
        Intent category = new Intent(app(), SingleCatVideoActivity.class).putExtra(CATEGORY_NAME, "Love");
        SingleCatVideoActivity list = Robolectric.buildActivity(SingleCatVideoActivity.class, category).setup().get();
        waitForFailureMessage();
        assertEquals(View.GONE, list.findViewById(R.id.pb).getVisibility());
    }

    @Test
    public void aFeedPageThatFailsIsAskedAgainAtTheNextEnd() throws Exception {
        String third = FEED + (FIRST_PAGE + 2);
        // Listens on the app's Volley queue: when the third page is queued while asked holds it
        // only once, the server goes down, so that one request fails.
        ApplicationClass.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && request.getUrl().equals(third) && Collections.frequency(asked, third) == 1) {
                serverDown(); // its first ask fails
            }
        });
        LatestVideoFrgm latest = content(loggedInMain(), LatestVideoFrgm.class);
        RecyclerView rv = list(latest);
        // Scrolls until the third page has been asked.
        waitFor(() -> scrollToEnd(rv) > 0 && feedAsked().contains(third));
        waitForFailureMessage();
        serverUp();
        row(rv, 0);
        // With the server back, scrolling to the top and then the end gives the fragment a new end
        // to react to.
        scrollToEnd(rv);
        // The entries of all three pages must be listed in order, so the page that failed was not
        // skipped.
        List<String> threePages = withImage(feed(3));
        waitFor(() -> latest.videos.size() >= threePages.size()); // the failed page, asked again
        assertEquals(threePages, entries(latest).subList(0, threePages.size()));
    }

    @Test
    public void watchingToTheEndEarnsAndShowsTheBalance() throws Exception {
        NewMainActivity main = loggedInMain();
        TinyDB tinyDB = new TinyDB(main);
        PlayVideoActivity player = play(main, 0);
        // The main screen is paused while the player covers it and resumed afterwards, so that it
        // shows the balance on its return.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        complete(player);
        // The balance starts at "100" and one completed video adds 0.15, which the server formats
        // to two places with trailing zeros removed: "100.15".
        waitFor(() -> "100.15".equals(tinyDB.getString(ANDRO_USER_BALANCE)));
        tap(player, R.id.ivBack);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // The menu shows the same balance with the rupee sign in front.
        assertEquals("₹100.15", text(main.findViewById(R.id.tvBalanceMenu)));
        tap(main, R.id.tvBalanceMenu);
        assertEquals("100.15", text(main.findViewById(R.id.tvBalance)));
    }

    @Test
    public void refusedEarningKeepsTheBalance() throws Exception {
        PlayVideoActivity player = play(loggedInMain(), 0);
        TinyDB tinyDB = new TinyDB(player);
        // The server checks the unique id against the one it issued, so a different value makes it
        // answer "Invalid user".
        tinyDB.putString(ANDRO_USER_UNIQUE_ID, "signed-in-elsewhere");
        complete(player);
        waitFor(() -> "Invalid user".equals(toast()));
        // A refused earning must leave the stored balance at its starting value.
        assertEquals("100", tinyDB.getString(ANDRO_USER_BALANCE));
        serverDown();
        complete(player);
        waitForFailureMessage();
        // When the server is unreachable, the progress bar must be hidden again and the balance
        // stays unchanged.
        assertEquals(View.GONE, player.findViewById(R.id.pb).getVisibility());
        assertEquals("100", tinyDB.getString(ANDRO_USER_BALANCE));
    }

    @Test
    public void downloadSavesTheFileAndShareOffersIt() throws Exception {
        PlayVideoActivity player = play(loggedInMain(), 0);
        // Permission is granted before the tap, so the download starts without a request.
        shadowOf(app()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        String url = player.getIntent().getStringExtra(VIDEO_URL);
        tap(player, R.id.ivDownload);
        assertDownloaded(url);
        // The file is deleted so that share has to download it again; the second assertDownloaded
        // proves that it did.
        assertTrue(saved(url).delete());
        tap(player, R.id.ivShare);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Share wraps an ACTION_SEND in a chooser, carrying the saved file's Uri as its stream.
        assertEquals(Uri.fromFile(saved(url)), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertDownloaded(url);
    }

    @Test
    public void downloadAsksForStorageFirstAndTellsWhenItFails() throws Exception {
        PlayVideoActivity player = play(loggedInMain(), 1);
        String url = player.getIntent().getStringExtra(VIDEO_URL);
        tap(player, R.id.ivDownload);
        answer(player, PERMISSION_DENIED);
        assertEquals("Permission Denied", toast());
        // Refusing storage shows "Permission Denied" and writes no file.
        assertFalse(saved(url).exists());
        tap(player, R.id.ivDownload);
        shadowOf(app()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // The permission is granted at the application level first, so the player sees it when the
        // result arrives.
        answer(player, PERMISSION_GRANTED);
        assertDownloaded(url);

        // A player whose video URL cannot be reached; storage is already granted, so the download
        // starts and then has to fail.
        Intent unreachable = new Intent(app(), PlayVideoActivity.class).putExtra(VIDEO_URL, "http://127.0.0.1:1/clip9.mp4");
        tap(Robolectric.buildActivity(PlayVideoActivity.class, unreachable).setup().get(), R.id.ivDownload);
        waitForFailureMessage();
    }

    /**
     * Runs every task queued on the main looper, such as posted callbacks, fragment commits and
     * layout passes.
     */
    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    private static android.app.Application app() { return RuntimeEnvironment.getApplication(); }

    private static String toast() { return ShadowToast.getTextOfLatestToast(); }

    /**
     * The fragment in the main activity's content frame, whose child manager holds the tab that is
     * shown.
     */
    private static Fragment watch(NewMainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Runs the looper first so that pending fragment transactions are committed; the cast throws
     * if a different fragment is shown.
     */
    private static <T extends Fragment> T content(NewMainActivity main, Class<T> type) {
        idle();
        return type.cast(watch(main).getChildFragmentManager().findFragmentById(R.id.watch_container));
    }

    /**
     * The feed and category fragments both use the rvCategories id for their list.
     */
    private static RecyclerView list(Fragment fragment) {
        return fragment.getView().findViewById(R.id.rvCategories);
    }

    /**
     * Waits until the requested row exists, taps it, and returns the player activity that the tap
     * started.
     */
    private static PlayVideoActivity play(NewMainActivity main, int row) throws Exception {
        LatestVideoFrgm latest = content(main, LatestVideoFrgm.class);
        waitFor(() -> latest.videos.size() > row);
        tapRow(list(latest), row);
        return openNext(PlayVideoActivity.class);
    }

    private static void complete(android.app.Activity player) { // as the media player reports the end
        shadowOf((VideoView) player.findViewById(R.id.videoView)).getOnCompletionListener().onCompletion(null);
    }

    /**
     * Runs the looper after the rows arrive so that layout has created their view holders.
     */
    private static DuetVideoActivity openDuet() throws Exception {
        watch(loggedInMain()).getView().findViewById(R.id.tvDuet).performClick();
        DuetVideoActivity duet = openNext(DuetVideoActivity.class);
        waitFor(() -> duet.duetVideoADP.getItemCount() > 0);
        idle();
        return duet;
    }

    private static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        idle();
        // The holder is null if the position was not laid out; the scroll and looper run above
        // make sure it was.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tapRow(RecyclerView rv, int position) {
        row(rv, position).performClick();
        // Runs the looper after the click so that the activity start or other posted work has
        // happened before the caller checks.
        idle();
    }

    private static int scrollToEnd(RecyclerView rv) { // returns the number of rows
        // Gives 0 while no adapter is set yet, so wait conditions built on it stay false until the
        // list exists.
        int count = rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
        if (count > 0) rv.scrollToPosition(count - 1);
        return count;
    }

    // answers the storage request as the system would
    private static void answer(PlayVideoActivity player, int result) {
        // Answers the most recent request, so each answer must follow its own tap.
        ShadowActivity.PermissionsRequest request = shadowOf(player).getLastRequestedPermission();
        assertArrayEquals(new String[] {WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        player.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {result});
    }

    private static void assertPlays(String url) throws Exception {
        Intent play = nextStarted();
        // The next started intent must target PlayVideoActivity and carry the expected URL in
        // VIDEO_URL.
        assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(url, play.getStringExtra(VIDEO_URL));
    }

    private static void assertDownloaded(String url) throws Exception {
        waitFor(() -> "Download Video Successfully".equals(toast())); // said when the task ends
        // The saved file must match the server's bytes exactly.
        assertArrayEquals(fetch(url, null), Files.readAllBytes(saved(url).toPath()));
    }

    private List<String> feedAsked() {
        // Feed-page URLs in the order they were asked.
        return asked.stream().filter(url -> url.startsWith(FEED)).collect(toList());
    }

    // the feed's entries ("video image") on its first pages
    private static List<String> feed(int pages) throws Exception {
        List<String> entries = new ArrayList<>();
        for (int page = 0; page < pages; page++) {
            // An entry with no image has image_url "", so its string ends with a space, which
            // withImage then drops.
            for (JsonObject e : items("/vrinda/v1/home.php?vrinda_id=" + (FIRST_PAGE + page), null)) {
                entries.add(e.get("video_url").getAsString() + " " + e.get("image_url").getAsString());
            }
        }
        return entries;
    }

    private static List<String> withImage(List<String> entries) {
        // Relies on the trailing space that feed leaves for an empty image URL.
        return entries.stream().filter(e -> !e.endsWith(" ")).collect(toList());
    }

    private static List<String> entries(LatestVideoFrgm latest) {
        // Uses the same "video image" format as feed, so the two lists can be compared directly.
        return latest.videos.stream().map(m -> m.getVideo_url() + " " + m.getImage_url()).collect(toList());
    }

    @SuppressWarnings("unchecked") // the list a screen's adapter shows
    private static List<String> videosOf(Object screen) throws Exception {
        // getDeclaredField only finds a field declared by the screen's own class and throws
        // NoSuchFieldException otherwise; setAccessible lets a non-public field be read.
        Field field = screen.getClass().getDeclaredField("videos");
        field.setAccessible(true);
        return ((List<SingleCatVideo.DataBean>) field.get(screen)).stream().map(SingleCatVideo.DataBean::getVideourl).collect(toList());
    }

    private static List<String> categoryVideos(String name) throws Exception {
        // The category videos are requested by posting the category name as a form.
        return items("/jigo_video/api2.php", "category_name=" + name).stream().map(v -> v.get("videourl").getAsString()).collect(toList());
    }

    private static List<String> sorted(List<String> list) {
        return list.stream().sorted().collect(toList());
    }

    private static File saved(String url) {
        // A URL ending in /clip1.mp4 gives clip1.mp4 in the external storage root.
        return new File(Environment.getExternalStorageDirectory(), url.substring(url.lastIndexOf('/') + 1));
    }

    // the objects the stand-in lists at path: the reply itself or its "data"
    private static List<JsonObject> items(String path, String form) throws Exception {
        // Parsed as a plain JsonElement because feed replies are arrays while the other replies
        // are objects with a "data" array.
        JsonElement reply = new Gson().fromJson(new String(fetch(server.url() + path, form)), JsonElement.class);
        List<JsonObject> items = new ArrayList<>();
        (reply.isJsonArray() ? reply.getAsJsonArray() : reply.getAsJsonObject().getAsJsonArray("data")).forEach(e -> items.add(e.getAsJsonObject()));
        return items;
    }

    private static byte[] fetch(String url, String form) throws Exception { // GET, or POST of a form
        URLConnection c = new URL(url).openConnection();
        // Turning output on makes URLConnection send the request as a POST; the form is written
        // before the reply is read.
        c.setDoOutput(form != null);
        if (form != null) c.getOutputStream().write(form.getBytes());
        // getInputStream sends the request and throws IOException on an error status, so a failed
        // fetch fails the test.
        return c.getInputStream().readAllBytes();
    }
}
