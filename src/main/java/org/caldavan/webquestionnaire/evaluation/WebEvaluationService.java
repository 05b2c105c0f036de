package org.caldavan.webquestionnaire.evaluation;

/**
 * Access to stored questionnaire answers. uniqueId names a questionnaire and sessionId one
 * respondent session. WebEvaluationServiceImpl and the DAOs both implement this interface, so the
 * service can forward every call to a DAO unchanged. In XMLEvaluationDAO the byte[] variants are
 * the String results encoded.
 */
public interface WebEvaluationService {

    /**
     * Writes the Questionnaire to the evaluationDb.
     *
     * @param questionnaireData
     * @param uniqueId
     * @param sessionId
     */
    public void writeQuestionnaire(String questionnaireData, String uniqueId, String sessionId);

    /**
     * Returns all answers of all questionnaires of all users as String
     *
     * @return all answers as String
     */
    public String getEvaluationData();

    /**
     * Returns all answers of all questionnaires of all users as byte[]
     *
     * @return all answers as byte[]
     */
    public byte[] getEvaluationDataAsFile();

    /**
     * Returns answers for one specific questionnaire of all users.
     *
     * @param uniqueId
     * 		The Questionnaire's unique id
     * @return the answers as String
     */
    public String getAnswersByQuestionnaire(String uniqueId);

    /**
     * Returns answers for one specific questionnaire of all users.
     *
     * @param uniqueId
     * 		The Questionnaire's unique id
     * @return the answers as byte[]
     */
    public byte[] getAnswersByQuestionnaireAsFile(String uniqueId);

    /**
     * Returns answers only from one specific type of question from one specific
     * questionnaire.
     *
     * @param uniqueId
     * 		The Questionnaire's unique id
     * @param questionType
     * 		The questionType
     * @return the answers as String
     */
    public String getAnswersByQuestionType(String uniqueId, String questionType);

    /**
     * Returns answers only from one specific question from one specific
     * questionnaire.
     *
     * @param uniqueId
     * 		The Questionnaire's unique id
     * @param questionId
     * 		The questionId
     * @return the answers as String
     */
    public String getAnswersByQuestionId(String uniqueId, String questionId);
    
    /**
     * Returns the answers of one session for one specific questionnaire.
     *
     * @param uniqueId
     * @param sessionId
     * @return the answers as String
     */
    public String getAnswersBySessionId(String uniqueId, String sessionId);
    
    /**
     * Returns the answers of one session for all questionnaires.
     *
     * @param sessionId
     * @return the answers as String
     */
    public String getAllAnswersBySessionId(String sessionId);

}
