/*
 * Checks the catalogue of questionnaires: the index the server answers as XML, uploads of the
 * sample model into it, categories as top-level index nodes, moves between them, the trash, and
 * the files kept in a questionnaire's folder. Each test uploads its own copy under its own name
 * and finds it by the uuid in the index, because the copies from other tests share that index.
 */
package org.caldavan.webquestionnaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;
import org.dom4j.Node;
import org.junit.Test;

public class CatalogueTest {

	/**
	 * Names of the top-level nodes of the index, in index order, which is the order the sorting
	 * checks compare.
	 */
	private static List<String> categories() throws Exception {
		List<String> names = new ArrayList<String>();
		for (Node n : TestServer.index().selectNodes("/root/node")) names.add(n.valueOf("@name"));
		return names;
	}

	@Test
	public void processListAnswersTheIndexAsXml() throws Exception {
		TestServer.Response r = TestServer.get("processList.do");
		assertEquals(200, r.status);
		assertTrue(r.contentType.startsWith("text/xml"));
		assertTrue(r.body(), r.body().contains("name=\"Uncategorized\""));
		assertTrue(r.body(), r.body().contains("name=\"Trash\""));
	}

	@Test
	public void uploadUnpacksTheModelAndListsItWithItsUserGroup() throws Exception {
		// A new upload lands in Uncategorized under the given identifier. The model inside keeps
		// its id m101, and its folder holds m101/docu.xml.
		TestServer.Response r = TestServer.upload("upload.do", "file", TestServer.sampleModel(), "identifier", "Upload test");
		assertEquals(200, r.status);
		assertTrue(r.body(), r.body().contains("success: true"));

		Element q = (Element) TestServer.index().selectSingleNode("/root/node[@name='Uncategorized']/node[@name='Upload test']");
		assertNotNull(q);
		assertEquals("m101", q.valueOf("@id"));
		assertEquals("Sample assessment", q.valueOf("@modelname"));
		assertEquals("Anonymous user - multiple usage", q.valueOf("@type"));
		assertTrue(q.valueOf("@version").startsWith("["));
		assertTrue(new File(q.valueOf("@path"), "m101/docu.xml").isFile());
		// Each upload gets a user group allowed to execute it, and a right object of type poll
		// whose id is the entry's uuid.
		assertFalse("the user group allowed to execute it", q.valueOf("@userGroupId").isEmpty());
		String rights = TestServer.read(new File(TestServer.webapp(), "WEB-INF/XML/rightobjects.xml"));
		assertTrue(rights, rights.contains("id=\"" + q.valueOf("@uuid") + "\" type=\"poll\""));
	}

	@Test
	public void categoriesAreAddedSortedRenamedAndRemovedToTrash() throws Exception {
		assertEquals(200, TestServer.post("addCategory.do", "category", "Zeta").status);
		assertEquals(200, TestServer.post("addCategory.do", "category", "Alpha").status);
		List<String> names = categories();
		// Categories sort by name, while Uncategorized and Trash stay the last two, with Trash
		// last.
		assertTrue(names.toString(), names.indexOf("Alpha") < names.indexOf("Zeta"));
		assertEquals("Trash", names.get(names.size() - 1));
		assertEquals("Uncategorized", names.get(names.size() - 2));

		TestServer.post("updateCategory.do", "category", "Alpha", "newcategory", "Beta");
		assertFalse(categories().contains("Alpha"));
		assertTrue(categories().contains("Beta"));

		// Removing a category does not delete what it holds: the questionnaire moved into Beta
		// reappears under Trash.
		String uuid = TestServer.uploadSample("Removed with category").valueOf("@uuid");
		TestServer.post("moveQuestionnaire.do", "nodeId", uuid, "newParentId", "Beta");
		TestServer.post("removeCategory.do", "category", "Beta");
		assertFalse(categories().contains("Beta"));
		assertNotNull(TestServer.index().selectSingleNode("/root/node[@name='Trash']/node[@uuid='" + uuid + "']"));
	}

	@Test
	public void categoryNamesWithAQuoteAreAddedRenamedMovedToAndRemoved() throws Exception {
		// An apostrophe in a category name must survive add, rename, move and remove.
		assertEquals(200, TestServer.post("addCategory.do", "category", "Ann's").status);
		assertTrue(categories().contains("Ann's"));
		TestServer.post("updateCategory.do", "category", "Ann's", "newcategory", "Bob's");
		assertTrue(categories().contains("Bob's"));
		String uuid = TestServer.uploadSample("Quote test").valueOf("@uuid");
		assertEquals(200, TestServer.post("moveQuestionnaire.do", "nodeId", uuid, "newParentId", "Bob's").status);
		// The name is quoted with double quotes here, because an apostrophe would end a
		// single-quoted XPath string.
		assertNotNull(TestServer.index().selectSingleNode("/root/node[@name=\"Bob's\"]/node[@uuid='" + uuid + "']"));
		TestServer.post("removeCategory.do", "category", "Bob's");
		assertFalse(categories().contains("Bob's"));
	}

	@Test
	public void anEmptyCategoryNameAnswers404() throws Exception {
		// An empty name is refused with status 404 instead of being added.
		assertEquals(404, TestServer.post("addCategory.do", "category", "").status);
	}

	@Test
	public void aQuestionnaireMovesToACategory() throws Exception {
		TestServer.post("addCategory.do", "category", "Moved");
		String uuid = TestServer.uploadSample("Move test").valueOf("@uuid");
		assertEquals(200, TestServer.post("moveQuestionnaire.do", "nodeId", uuid, "newParentId", "Moved").status);
		assertNotNull(TestServer.index().selectSingleNode("/root/node[@name='Moved']/node[@uuid='" + uuid + "']"));
		// A move takes the entry out of Uncategorized, so it sits in only one place.
		assertNull(TestServer.index().selectSingleNode("/root/node[@name='Uncategorized']/node[@uuid='" + uuid + "']"));
	}

	@Test
	public void emptyingTheTrashDeletesItsQuestionnaires() throws Exception {
		Element q = TestServer.uploadSample("Trash test");
		File folder = new File(q.valueOf("@path"));
		assertTrue(folder.isDirectory());
		TestServer.post("moveQuestionnaire.do", "nodeId", q.valueOf("@uuid"), "newParentId", "Trash");
		assertEquals(200, TestServer.post("emptyTrash.do").status);
		assertFalse(folder.exists());
		// Emptying the trash deletes both the folder on disk and the index entry, which is
		// searched for anywhere in the tree.
		assertNull(TestServer.index().selectSingleNode("//node[@uuid='" + q.valueOf("@uuid") + "']"));
	}

	@Test
	public void headerFooterAndLogoAreStoredInTheQuestionnairesFolder() throws Exception {
		Element q = TestServer.uploadSample("Header test");
		String uuid = q.valueOf("@uuid");
		TestServer.post("headerFooterWriter.do", "uniqueId", uuid, "content", "<b>Head</b>", "identifier", "header");
		TestServer.post("headerFooterWriter.do", "uniqueId", uuid, "content", "Foot", "identifier", "footer");
		// Header and footer are written separately and read back together, joined by @, with their
		// markup kept as given.
		assertEquals("<b>Head</b>@Foot", TestServer.post("headerFooterReader.do", "uniqueId", uuid).body());

		byte[] logo = {(byte) 0xff, (byte) 0xd8, 1, 2, 3};
		assertEquals(200, TestServer.upload("updateQuestionnaire.do", "logofile", logo, "uniqueId", uuid).status);
		// Five arbitrary bytes are sent, and a logo.jpg of length 5 shows they were stored without
		// being cut or padded.
		assertEquals(5, new File(q.valueOf("@path"), "logo.jpg").length());
	}
}
