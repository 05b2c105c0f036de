package org.caldavan.webquestionnaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ProcessListTest {

	@Test
	public void processListAnswersWithTheInitialIndex() throws Exception {
		TestServer.Response r = TestServer.get("processList.do");
		assertEquals(200, r.status);
		assertTrue(r.contentType.startsWith("text/xml"));
		assertTrue(r.body(), r.body().contains("name=\"Uncategorized\""));
		assertTrue(r.body(), r.body().contains("name=\"Trash\""));
	}
}
