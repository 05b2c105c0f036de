package org.caldavan.webquestionnaire.evaluation.dao;

/**
 * Configuration of the {@link XMLEvaluationDAO}: the folder of the answer store and the
 * extension of its files.
 */
public class XMLEvaluationDAOConfig extends AbstractEvaluationDAOConfig {

    private String dataPath;
    private String dataFileExtension;

    public String getDataPath() {
        return dataPath;
    }

    public void setDataPath(final String dataPath) {
        this.dataPath = dataPath;
    }

    public String getDataFileExtension() {
        return dataFileExtension;
    }

    public void setDataFileExtension(final String dataFileExtension) {
        this.dataFileExtension = dataFileExtension;
    }

}
