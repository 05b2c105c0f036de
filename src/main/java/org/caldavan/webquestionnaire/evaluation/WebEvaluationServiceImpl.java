/*
 * Implements the evaluation service by forwarding every call to a DAO looked up anew on each call
 * from the configured class name and config. The lookup goes through AbstractEvaluationDAO.getDao,
 * which keeps one shared instance and replaces it only when the requested class differs from the
 * cached one, so both setters need to have run before the first service call.
 */
package org.caldavan.webquestionnaire.evaluation;

import org.caldavan.webquestionnaire.evaluation.dao.AbstractEvaluationDAO;
import org.caldavan.webquestionnaire.evaluation.dao.AbstractEvaluationDAOConfig;

public class WebEvaluationServiceImpl implements WebEvaluationService {

    private String daoClassName;
    private AbstractEvaluationDAOConfig daoConfig;

    private AbstractEvaluationDAO getDao() {
        try {
            // Any failure loading the class or calling its constructor that takes an
            // AbstractEvaluationDAOConfig is rethrown as a RuntimeException, including
            // Class.forName failing when no name is set. A changed config has no effect while the
            // cached DAO has the same class.
            return AbstractEvaluationDAO.getDao(Class.forName(daoClassName), daoConfig);
        } catch (final Exception e) {
            throw new RuntimeException("Error while trying to initialise dao of class=" + daoClassName, e);
        }
    }

    @Override
    public void writeQuestionnaire(final String questionnaireData, final String uniqueId, final String sessionId) {
        getDao().writeQuestionnaire(questionnaireData, uniqueId, sessionId);
    }

    @Override
    public String getEvaluationData() {
        return getDao().getEvaluationData();
    }

    @Override
    public byte[] getEvaluationDataAsFile() {
        return getDao().getEvaluationDataAsFile();
    }

    @Override
    public String getAnswersByQuestionnaire(final String uniqueId) {
        return getDao().getAnswersByQuestionnaire(uniqueId);
    }

    @Override
    public byte[] getAnswersByQuestionnaireAsFile(final String uniqueId) {
        return getDao().getAnswersByQuestionnaireAsFile(uniqueId);
    }

    @Override
    public String getAnswersByQuestionId(final String uniqueId, final String questionId) {
        return getDao().getAnswersByQuestionId(uniqueId, questionId);
    }

    @Override
    public String getAnswersByQuestionType(final String uniqueId, final String questionType) {
        return getDao().getAnswersByQuestionType(uniqueId, questionType);
    }

    public AbstractEvaluationDAOConfig getDaoConfig() {
        return daoConfig;
    }

    public void setDaoConfig(final AbstractEvaluationDAOConfig daoConfig) {
        this.daoConfig = daoConfig;
    }

    /**
     * Returns the class name of the DAO.
     *
     * @return the class name
     */
    public String getDaoClassName() {
        return daoClassName;
    }

    /**
     * Sets the class name, but checks if class does exist. If class does not
     * exist throws a RuntimeException.
     *
     * @param daoClassName
     * 		Name of the class
     */
    public void setDaoClassName(final String daoClassName) {
        // This compares references, not contents, so only the very same String object skips
        // validation; a null name makes Class.forName throw a NullPointerException, which is not
        // caught here.
        if (daoClassName != this.daoClassName) {
            try {
                Class.forName(daoClassName);
                this.daoClassName = daoClassName;
            } catch (final ClassNotFoundException e) {
                throw new RuntimeException("Class: " + daoClassName + " does not exist. Check your configuration.", e);
            }
        }
    }

    @Override
    public String getAllAnswersBySessionId(String sessionId) {
        return getDao().getAllAnswersBySessionId(sessionId);
    }

	@Override
	public String getAnswersBySessionId(String uniqueId, String sessionId) {
		return getDao().getAnswersBySessionId(uniqueId, sessionId);
	}
}
