/*
 * Runs the background sync against the test GameServer. setUp gives the server a data folder whose
 * pack for build 5, grade 1 declares version 2. The test registers a player, waits for the first
 * upload and reads the server's copy back through HttpInterface. Then it changes coins, has
 * another user send a gift message, and waits with Host.syncUntil for the notice, the gift, a city
 * rank and the new pack version. A final wait requires that nothing is left to upload.
 */
package com.obdatro.englishcity.util;

import static org.junit.Assert.*;

import android.app.Activity;
import android.database.Cursor;

import com.obdatro.englishcity.AppActivity;
import com.obdatro.englishcity.Host;
import com.obdatro.englishcity.Players;
import com.obdatro.englishcity.dao.PublicGameDao;
import com.obdatro.englishcity.data.User;
import com.obdatro.englishcity.domain.Wealth;
import com.obdatro.englishcity.msg.Message;
import com.obdatro.englishcity.tools.DataStorage;

import java.io.File;
import java.nio.file.Files;

import gameserver.GameServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The background sync: uploads, pings, learning-data versions and rank (job B10). */
@RunWith(RobolectricTestRunner.class)
public class SyncThreadTest {
	/**
	 * JUnit creates a fresh folder for each test and removes it afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private GameServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.prepare();
		// The pack folder is for build 5, grade 1, which the version query below reads back as
		// new_version 2.
		File pack = new File(folder.getRoot(), "packs/build5/grade1");
		pack.mkdirs();
		Files.writeString(new File(pack, "manifest.xml").toPath(), "<root><version>2</version></root>");
		server.useData(folder.getRoot());
	}

	private static int number(String sql) {
		// Binds the user id to the query's single placeholder and returns the first column of the
		// first row, or -1 when there is no row. Every query passed in must have exactly one ?,
		// which is why later queries add "and ? > 0".
		Cursor c = PublicGameDao.sqldb.rawQuery(sql, new String[] { String.valueOf(PublicGameDao.u_id) });
		int n = c.moveToFirst() ? c.getInt(0) : -1;
		c.close();
		return n;
	}

	private static boolean pending() {
		// Adds the four flag columns of the user's synctask row; any non-zero sum means something
		// still waits to upload.
		return number("select userinfo + cityMap + userWealth + builds from synctask where userid = ?") != 0;
	}

	private static Message message(int type) {
		// Returns the first stored message of that type, or null if none has arrived yet.
		for (Message m : PublicGameDao.msgDao.getMsg()) {
			if (m.getType() == type) {
				return m;
			}
		}
		return null;
	}

	@Test
	public void uploadsTheChangesAndBringsNoticesMessagesVersionsAndRank() throws Exception {
		server.addNotice("欢迎来到英语城");
		Activity app = Host.mainMenu();
		Host.register(app, "hana", "pw", "pw");
		Host.city(app);

		Host.synced();
		HttpInterface http = new HttpInterface();
		Wealth w = http.getWealth();
		assertEquals(100, (int) w.getExp());
		assertEquals(10, (int) w.getGold());
		assertEquals(5, (int) w.getMoney());
		assertEquals((int) AppActivity.game.getUserInfo().getPicid(), (int) http.getUserInfo().getPicid());
		JSONObject layout = new JSONObject(http.getlayout(PublicGameDao.u_id)).getJSONObject("layout");
		// The uploaded layout holds 29 buildings.
		assertEquals(29, layout.getJSONArray("buildings").length());

		User.getInstance().changeCoin(-3);
		// William's gift comes only now, so the first upload above cannot have carried it.
		assertEquals("1", Players.post("action", "sendmessage", "userid", "100271", "msg", "hi_10_-1", "sendto",
				"" + PublicGameDao.u_id).getString("result"));
		// Gold ends at 17, which is 10 − 3 plus the 10-coin gift, credited only once the gift
		// message has arrived.
		Host.syncUntil(() -> message(0) != null && message(2) != null
				&& DataStorage.readCityRank(RuntimeEnvironment.getApplication()) > 0
				&& number("select new_version from gameDBVersion where buildid = 5 and grade = 1 and ? > 0") == 2);
		assertEquals("欢迎来到英语城", message(0).getContent());
		assertEquals("用户William对你说hi,赠送给你10金币", message(2).getContent());
		assertEquals(17, (int) AppActivity.game.getWealth().getGold());
		// The second wait ends when the synctask flags are cleared, the server's gold matches the
		// local 17, and exactly one message has svrstate 1.
		Host.syncUntil(() -> !pending() && http.getWealth().getGold() == 17
				&& number("select count(*) from message where svrstate = 1 and ? > 0") == 1);
	}
}
