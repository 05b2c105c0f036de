/*
 * Answers one uploaded questionnaire in two sessions, once for the whole class. The tests then
 * check the CSV, Excel and ZIP downloads of the result and the two lists of
 * evaluationProcessList.do. The tests only read, so they share the uuid set by answerTwice, and
 * each expected number follows from the two sessions' answers.
 */
package org.caldavan.webquestionnaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A categorised questionnaire answered in two finished sessions with different answers; a grade
 * question's id is a prefix of the other ids, and a grade row and an option hold a quote.
 */
public class EvaluationTest {

	private static String uuid;

	@BeforeClass
	public static void answerTwice() throws Exception {
		// The extra arguments come in pairs applied to the sample model, as the answers below bear
		// out: question o103 is answered as o10, its row Friendliness as Staff's friendliness, and
		// the option Green appears as Sea's green.
		uuid = TestServer.uploadSample("Evaluation test", "o103", "o10", "Friendliness", "Staff's friendliness", "Green", "Sea's green")
				.valueOf("@uuid");
		// The download links are checked for categorised questionnaires, so the copy is moved out
		// of Uncategorized.
		TestServer.post("addCategory.do", "category", "Evaluated");
		TestServer.post("moveQuestionnaire.do", "nodeId", uuid, "newParentId", "Evaluated");
		// A field name joins the question id and the row with a backslash and an n, two
		// characters, as in the form names of the pages. A repeated name such as o106 sends
		// several choices.
		answer("eval-1", new String[][] {
			{"o102", "Yes", "o10\\nSpeed", "good", "o10\\nStaff's friendliness", "fair"},
			{"o105\\nPrice", "3", "o105\\nQuality", "4", "o106", "Red", "o106", "Blue"},
			{"o202\\nName", "Ann", "o202\\nCity", "Vienna"},
			{"o108", "Great"}});
		answer("eval-2", new String[][] {
			{"o102", "No", "o10\\nSpeed", "good", "o10\\nStaff's friendliness", "poor"},
			{"o105\\nPrice", "1", "o105\\nQuality", "4", "o106", "Red"},
			{"o202\\nName", "Bob", "o202\\nCity", "Graz"},
			{"o108", "Too \"slow\""}});
	}

	/** Steps through the pages with their answers and finishes on the last one. */
	private static void answer(String user, String[][] pages) throws Exception {
		// Each page except the last is sent forward with direction 1. The last goes to the finish
		// action with walkthrough 0, which stores the answers, and each request carries that
		// page's own answers.
		TestServer.post("createProcessInstance.do", "processId", "m101", "uniqueId", uuid, "userId", user);
		for (int i = 0; i < pages.length; i++) {
			boolean last = i == pages.length - 1;
			String[] params = {"userId", user, "uniqueId", uuid, last ? "walkthrough" : "direction", last ? "0" : "1"};
			assertEquals(200, TestServer.post(last ? "finishProcessInstance.do" : "stepProcessInstance.do", TestServer.with(params, pages[i])).status);
		}
	}

	@Test
	public void csvCountsTheAnswersOfBothSessions() throws Exception {
		TestServer.Response r = TestServer.get("evaluation/getEvalResultCSV.do?uniqueId=" + uuid);
		assertEquals(200, r.status);
		String csv = r.body();
		// The yes/no question: one Yes and one No give absolute 1 and 1 and relative 1/2 = 0,5
		// each, written with a decimal comma.
		assertTrue(csv, csv.contains("\"positive=Yes\"\t\"negative=No\"\n\t\t\"absolute positive\"\t\"absolute negative\"\t\"relative positive\"\t\"relative negative\"\n\t\t1\t1\t0,5\t0,5\n"));
		// Speed was good in both sessions, so the first column, good, holds 2 and its share is
		// 1.0. Staff's friendliness got fair once and poor once, so 0;1;1 and 0.5 each. This
		// section writes decimal points.
		assertTrue(csv, csv.contains("\"Speed\";2;0;0;1.0;0.0;0.0;\n\"Staff's friendliness\";0;1;1;0.0;0.5;0.5;\n"));
		// The id o10 is a prefix of o105, yet none of o105's rows may slip into o10's section.
		assertFalse("only the grade question's rows", csv.contains("\"Price\";"));
		// Price got 3 and 1, and Quality got 4 twice. Four columns count each value from 1 to 4,
		// and four more give its share of the two sessions.
		assertTrue(csv, csv.contains("\t\t\"Price\"\t1\t0\t1\t0\t0,5\t0,0\t0,5\t0,0\n\t\t\"Quality\"\t0\t0\t0\t2\t0,0\t0,0\t0,0\t1,0\n"));
		// Per session, X marks a chosen colour and O one left out, in the order Red, Sea's green,
		// Blue.
		assertTrue(csv, csv.contains("eval-1;\"X\";\"O\";\"X\";\n"));
		// The shares are of all three choices, not of the sessions: Red 2/3 and Blue 1/3, printed
		// at float precision.
		assertTrue(csv, csv.contains("\"Red\";2;0,6666667\n\"Sea's green\";0;0,0\n\"Blue\";1;0,33333334\n"));
		assertTrue(csv, csv.contains("eval-2;\"Bob\";\"Graz\";\n"));
		// Text answers are quoted, with inner quotes doubled, as Too "slow" shows.
		assertTrue(csv, csv.contains(";;\"Great\"\n") && csv.contains(";;\"Too \"\"slow\"\"\"\n"));
	}

	@Test
	public void excelHasTheOverviewAndASheetPerQuestion() throws Exception {
		TestServer.Response r = TestServer.get("evaluation/getEvalResultExcel.do?uniqueId=" + uuid);
		assertEquals(200, r.status);
		Workbook wb = new HSSFWorkbook(new ByteArrayInputStream(r.bytes));
		// One Overview sheet plus one sheet for each question, Q1 to Q6, makes seven.
		assertEquals(7, wb.getNumberOfSheets());
		Sheet overview = wb.getSheet("Overview");
		String[] texts = {"Do you like questionnaires?", "How do you rate the service?", "How important is each of these?",
				"Which colours do you like?", "[Demographic Question]", "Any remarks?"};
		for (int i = 0; i < texts.length; i++) {
			// The overview lists the questions from the fourth row (index 3) on; the demographic
			// question shows a bracketed label instead of a text.
			assertEquals("Q" + (i + 1), overview.getRow(i + 3).getCell(0).getStringCellValue());
			assertEquals(texts[i], overview.getRow(i + 3).getCell(1).getStringCellValue());
		}
		Sheet grade = wb.getSheet("Q2");
		assertEquals(1, grade.getRow(4).getCell(0).getNumericCellValue(), 0);
		// The order of the sessions in a sheet is not fixed, so rowOf finds eval-2's row among the
		// two answer rows before it is read.
		assertEquals(3, grade.getRow(4 + rowOf(grade, 4, "eval-2")).getCell(3).getNumericCellValue(), 0);
		Sheet text = wb.getSheet("Q6");
		String sessions = text.getRow(3).getCell(1).getStringCellValue() + text.getRow(4).getCell(1).getStringCellValue();
		assertTrue(sessions, sessions.contains("eval-1") && sessions.contains("eval-2"));
	}

	/** The offset from the first answer row of the row of this session. */
	private static int rowOf(Sheet sheet, int first, String session) {
		// Assumes exactly two answer rows: answers 0 when the first row is this session's and 1
		// otherwise.
		return session.equals(sheet.getRow(first).getCell(1).getStringCellValue()) ? 0 : 1;
	}

	@Test
	public void zipHoldsTheStoredAnswers() throws Exception {
		TestServer.Response r = TestServer.get("evaluation/getEvalResultZIP.do?uniqueId=" + uuid);
		assertEquals(200, r.status);
		assertEquals("application/zip", r.contentType);
		ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(r.bytes));
		ZipEntry entry = zip.getNextEntry();
		// The archive's first entry is result.xml, the stored answers of both sessions under a
		// questionnaire element carrying the uuid.
		assertEquals("result.xml", entry.getName());
		String xml = new String(org.apache.poi.util.IOUtils.toByteArray(zip), StandardCharsets.UTF_8);
		assertTrue(xml, xml.startsWith("<questionnaire id='" + uuid + "'><header>"));
		assertTrue(xml, xml.contains("sessionid=\"eval-1\"") && xml.contains("sessionid=\"eval-2\""));
	}

	@Test
	public void evaluateListLinksTheDownloadsOfCategorisedQuestionnaires() throws Exception {
		String list = TestServer.get("evaluationProcessList.do?evaluate").body();
		assertTrue(list, list.contains("Available Evaluation Results"));
		for (String kind : new String[] {"CSV", "Excel", "ZIP"}) {
			// Each download link carries userId=admin and the uuid.
			assertTrue(list, list.contains("href=\"/webquestionnaire/evaluation/getEvalResult" + kind + ".do?userId=admin&uniqueId=" + uuid + "\""));
		}
	}

	@Test
	public void otherwiseTheListShowsTheAssessments() throws Exception {
		String list = TestServer.get("evaluationProcessList.do?list").body();
		assertTrue(list, list.contains("Available Assessments"));
		// Any other query, or none, shows the assessments, each linked to the respondent page with
		// the uuid as its whole query.
		assertTrue("also without a query string", TestServer.get("evaluationProcessList.do").body().contains("Available Assessments"));
		String link = "/webquestionnaire/processstepper/index-sa.html?" + uuid;
		assertTrue(list, list.contains("href=\"" + link + "\""));
		// The link includes the context path, so that path and the slash after it are cut off
		// before the link is given to TestServer.get.
		assertEquals("the respondent page", 200, TestServer.get(link.substring(TestServer.CONTEXT.length() + 1)).status);
	}
}
