/*
 * Runs the respondent's side of the sample questionnaire: the introduction page, starting an
 * instance, stepping forward and back with answers, and finishing with or without storing. A page
 * answer holds the escaped user id, @, the page markup, then @current page@page count, so four
 * pages run from @1@4 to @4@4. Each test uploads its own copy and uses its own user id, and every
 * call names both.
 */
package org.caldavan.webquestionnaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class QuestionnaireTest {

	/**
	 * Sends the answers of the page being left along with the move; direction 1 goes forward and
	 * -1 goes back, and the answers are kept either way.
	 */
	private static String step(String uuid, String userId, String direction, String... answers) throws Exception {
		String[] params = {"userId", userId, "uniqueId", uuid, "direction", direction};
		TestServer.Response r = TestServer.post("stepProcessInstance.do", TestServer.with(params, answers));
		assertEquals(200, r.status);
		return r.body();
	}

	private static String start(String uuid, String userId) throws Exception {
		// Starts an instance of model m101, the model inside the sample upload, and answers its
		// first page.
		return TestServer.post("createProcessInstance.do", "processId", "m101", "uniqueId", uuid, "userId", userId).body();
	}

	@Test
	public void theIntroductionPageShowsTheStartObject() throws Exception {
		String uuid = TestServer.uploadSample("Introduction test").valueOf("@uuid");
		// isWalkthrough=1 marks the title with [WALKTHROUGH]; the page also shows the model's
		// description, purpose, contact and type.
		TestServer.Response r = TestServer.get("model.do?processId=m101&uniqueId=" + uuid + "&questionnairename=Intro&isWalkthrough=1");
		assertEquals(200, r.status);
		String page = r.body();
		assertTrue(page, page.contains("Intro [WALKTHROUGH]"));
		assertTrue(page, page.contains("A sample questionnaire with one question of each kind."));
		assertTrue(page, page.contains("To show how the questionnaires work."));
		assertTrue(page, page.contains("Jane Doe<br><a href=\"mailto:jane.doe@example.org\">"));
		assertTrue(page, page.contains("Anonymous user - multiple usage"));
	}

	@Test
	public void startAnswersTheFirstPage() throws Exception {
		String uuid = TestServer.uploadSample("Start test").valueOf("@uuid");
		String page = start(uuid, "starter");
		assertTrue(page, page.startsWith("starter@<div class=\"question\">"));
		assertTrue(page, page.contains("<input type=\"radio\" name=\"o102\" value=\"Yes\"/>"));
		assertTrue(page, page.contains("name=\"o103\\nSpeed\" value=\"good\""));
		assertTrue(page, page.endsWith("@1@4"));
		// A user id with an ampersand comes back HTML-escaped, both when starting and when
		// stepping.
		assertTrue("the user id is escaped", start(uuid, "Tom & Jerry").startsWith("Tom &amp; Jerry@<div"));
		assertTrue(step(uuid, "Tom & Jerry", "1").startsWith("Tom &amp; Jerry@<"));
	}

	/**
	 * A name with a quote, a question with a less-than sign, a demographic question without fields
	 * and a subsection that continues the page.
	 */
	@Test
	public void unusualModelsAreTaken() throws Exception {
		// The pairs change the model: the first two turn the page break after the subsection from
		// 1 to 0, so that page joins the next and the model has three pages. The others put an
		// apostrophe in a name and a less-than sign in a question, and leave the demographic
		// question without fields.
		String uuid = TestServer.uploadSample("Model text test",
				"class=\"Subsection\"/><to object=\"Remarks\" class=\"Question\"/><notebook><chapter name=\"Description\"><attribute name=\"Page break\"><value>1",
				"class=\"Subsection\"/><to object=\"Remarks\" class=\"Question\"/><notebook><chapter name=\"Description\"><attribute name=\"Page break\"><value>0",
				"Remarks", "Anyone's remarks", "Do you like questionnaires?", "Is 3 &lt; 5?",
				"<attribute name=\"Demographic fields\">", "<attribute name=\"No fields\">").valueOf("@uuid");
		String page1 = start(uuid, "texter");
		// The less-than sign stays escaped in the page, and three pages give @1@3.
		assertTrue(page1, page1.contains("Is 3 &lt; 5?") && page1.endsWith("@1@3"));
		step(uuid, "texter", "1");
		String page3 = step(uuid, "texter", "1");
		// The last page holds both the demographic question and the remarks, because the page
		// break between them is gone.
		assertTrue(page3, page3.contains("Tell us about yourself.") && page3.contains("Any remarks?") && page3.endsWith("@3@3"));
	}

	@Test
	public void answersOfAllSixKindsAreShownAgain() throws Exception {
		String uuid = TestServer.uploadSample("Step test").valueOf("@uuid");
		start(uuid, "stepper");
		// Each step carries the answers for the page being left, and going back later shows them
		// checked.
		String page2 = step(uuid, "stepper", "1", "o102", "No", "o103\\nSpeed", "fair");
		assertTrue(page2, page2.contains("Now a few questions about your priorities."));
		assertTrue(page2, page2.contains("<td>unimportant</td><td/><td/><td>very important</td>"));
		assertTrue(page2, page2.endsWith("@2@4"));
		String page3 = step(uuid, "stepper", "1", "o105\\nPrice", "3", "o106", "Red", "o106", "Blue");
		assertTrue(page3, page3.contains("Tell us about yourself."));
		String page4 = step(uuid, "stepper", "1", "o202\\nCity", "Vienna");
		assertTrue(page4, page4.contains("Thank you for taking part.") && page4.endsWith("@4@4"));

		// Going back also keeps the answers of the page being left, here the remark, which shows
		// again on the way forward.
		page3 = step(uuid, "stepper", "-1", "o108", "All fine");
		assertTrue(page3, page3.contains("name=\"o202\\nCity\" value=\"Vienna\""));
		page2 = step(uuid, "stepper", "-1");
		assertTrue(page2, page2.contains("name=\"o105\\nPrice\" value=\"3\" checked=\"checked\""));
		assertTrue(page2, page2.contains("name=\"o106\" value=\"Red\" checked=\"checked\""));
		assertTrue(page2, page2.contains("name=\"o106\" value=\"Blue\" checked=\"checked\""));
		// Only the chosen options of the multiple choice o106 are checked, not Green.
		assertFalse(page2, page2.contains("value=\"Green\" checked"));
		String page1 = step(uuid, "stepper", "-1");
		assertTrue(page1, page1.contains("name=\"o102\" value=\"No\" checked=\"checked\""));
		assertTrue(page1, page1.contains("name=\"o103\\nSpeed\" value=\"fair\" checked=\"checked\""));
		step(uuid, "stepper", "1", "o102", "Yes");
		page1 = step(uuid, "stepper", "-1");
		// The new answer replaces the earlier one, so No is no longer checked after Yes.
		assertFalse("a changed answer is checked once", page1.contains("value=\"No\" checked"));
		step(uuid, "stepper", "1");
		step(uuid, "stepper", "1");
		// Three steps forward reach page 4 again, with the remark still filled in.
		page4 = step(uuid, "stepper", "1");
		assertTrue(page4, page4.contains("name=\"o108\" value=\"All fine\""));
	}

	@Test
	public void finishingWithWalkthrough0StoresTheAnswers() throws Exception {
		String uuid = TestServer.uploadSample("Finish test").valueOf("@uuid");
		start(uuid, "finisher");
		// walkthrough 0 stores the answers, even though only one question was answered.
		assertEquals(200, TestServer.post("finishProcessInstance.do", "userId", "finisher", "uniqueId", uuid, "walkthrough", "0", "o102", "Yes").status);

		// Answers live under data/answers/<uuid>: header.xml lists each question with its type,
		// and each user folder holds one folder per session.
		File questionnaire = new File(TestServer.data(), "answers/" + uuid);
		String header = TestServer.read(new File(questionnaire, "header.xml"));
		assertTrue(header, header.startsWith("<header><structure>"));
		assertTrue(header, header.contains("<q questionType=\"boolean\" questionId=\"o102\"/>"));
		assertTrue(header, header.contains("<q questionType=\"demographic\" questionId=\"o202\"/>"));
		File[] sessions = new File(questionnaire, "finisher").listFiles();
		assertEquals(1, sessions.length);
		// One file for each question of the sample, six in all, though only o102 got an answer.
		assertEquals(6, sessions[0].list().length);
		String bool = TestServer.read(new File(sessions[0], "o102.xml"));
		assertTrue(bool, bool.contains("sessionid=\"finisher\""));
		assertTrue(bool, bool.contains("<a>Yes</a>"));
	}

	@Test
	public void finishingAWalkthroughStoresNothing() throws Exception {
		String uuid = TestServer.uploadSample("Walkthrough test").valueOf("@uuid");
		start(uuid, "walker");
		assertEquals(200, TestServer.post("finishProcessInstance.do", "userId", "walker", "uniqueId", uuid, "walkthrough", "1").status);
		// A walkthrough leaves no answers folder for the questionnaire.
		assertFalse(new File(TestServer.data(), "answers/" + uuid).exists());
	}
}
