/*
 * Stores each submitted questionnaire as files under dataPath and rebuilds XML answer documents
 * from them. The layout is dataPath/uniqueId/header plus
 * dataPath/uniqueId/sessionId/timestamp/questionId, each name ending in the configured extension.
 * The header, written by the first submission only, holds the structure and question list, and
 * each timestamp directory holds one submission's answers. Read methods concatenate header and
 * answer files inside a questionnaire element, collection methods wrap several of those in a root
 * element, and every id used as a path part goes through requirePathSegment.
 */
package org.caldavan.webquestionnaire.evaluation.dao;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;

import org.caldavan.webquestionnaire.utils.SyncFileIO;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * {@link AbstractEvaluationDAO} using XML files to save the answers of all
 * questionnaires from all users.
 *
 */
public class XMLEvaluationDAO extends AbstractEvaluationDAO {

    private final String dataPath;
    /**
     * The constructor replaces this with the configured extension, which is appended to header and
     * question file names both when writing and when reading.
     */
    private String questionFileExtension = ".xml";
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyy HH:mm:ss");

    /**
     * The constructor for this class only.
     *
     * @param config
     * 		the {@link XMLEvaluationDAOConfig}-config class
     */
    public XMLEvaluationDAO(final AbstractEvaluationDAOConfig config) {
        // The config has to be an XMLEvaluationDAOConfig; any other subclass makes these casts
        // throw ClassCastException.
        dataPath = ((XMLEvaluationDAOConfig) config).getDataPath();
        questionFileExtension = ((XMLEvaluationDAOConfig) config).getDataFileExtension();
    }

    /**
     * Parses the given XML text without resolving external entities.
     */
    private static Document parseXml(final String xml) throws DocumentException {
        final SAXReader reader = new SAXReader();
        try {
            // External general and parameter entities and external DTD loading are switched off
            // before reading; a parser that rejects a feature has its SAXException turned into a
            // DocumentException, so callers handle one exception type.
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (final SAXException e) {
            throw new DocumentException("Could not configure XML parser.", e);
        }
        return reader.read(new StringReader(xml));
    }

    /**
     * Ensures that the given name denotes a single entry inside its parent
     * directory.
     */
    private static String requirePathSegment(final String name) {
        // Rejects ".." and any name containing a slash, backslash or the platform separator, so
        // the name stays a single entry in its parent: "s1" is returned as is, "a/b" throws
        // IllegalArgumentException. A null name is returned unchanged.
        if (name != null && (name.equals("..") || name.indexOf('/') >= 0 || name.indexOf('\\') >= 0
                || name.indexOf(File.separatorChar) >= 0)) {
            throw new IllegalArgumentException("Invalid path element: " + name);
        }
        return name;
    }

    @Override
    public void writeQuestionnaire(final String questionnaireData, final String uniqueId, final String sessionId) {
        // The directory is named after the current time and is created before the payload is
        // parsed, so a malformed payload throws after the directory exists.
        final File questionnaireInstanceDir = getQuestionnaireInstanceDir(uniqueId, sessionId);
        SyncFileIO.makeDir(questionnaireInstanceDir, true);

        try {
            final Document questionnaireDoc = parseXml(questionnaireData);
            final File headerFile = new File(getQuestionnaireDataPath(uniqueId), "header" + questionFileExtension);
            // Only a submission that finds no header builds and writes one; later submissions
            // write just their answers.
            final boolean headerFileExists = headerFile.exists();
            Element header = null;
            Element questionList = null;

            if (!headerFileExists) {
                header = DocumentHelper.createElement("header");
                header.add(questionnaireDoc.selectSingleNode("questionnaire/structure").detach());
                questionList = header.addElement("questionList");
            }

            for (final Node qNode : questionnaireDoc.selectNodes("questionnaire/q")) {
                // Each question id becomes a file name, so it is checked as a path part; two q
                // elements with the same id write the same file and the later one is kept.
                final String questionId = requirePathSegment(qNode.valueOf("@questionId"));

                if (!headerFileExists) {
                    final String questionType = qNode.valueOf("@questionType");
                    questionList.addElement("q").addAttribute("questionType", questionType).addAttribute("questionId",
                            questionId);

                }
                ((Element) qNode).addAttribute("sessionid", sessionId);
                // Each q element is written on its own, already carrying the sessionid attribute
                // added above, so answers from different sessions stay distinguishable once the
                // read methods concatenate them.
                SyncFileIO.writeFile(new File(questionnaireInstanceDir, questionId + questionFileExtension),
                        qNode.asXML().getBytes());
            }

            // Written after the loop so the questionList holds every question of this submission.
            if(!headerFileExists) SyncFileIO.writeFile(headerFile, header.asXML().getBytes());

        } catch (final DocumentException e) {
            throw new RuntimeException("Questionnaire instance with uniqueId=" + uniqueId + " and sessionId="
                    + sessionId + " was not well formed.", e);
        }

    }

    @Override
    public String getAnswersByQuestionId(final String uniqueId, final String questionId) {
        String answers = null;
        try {
            final StringBuilder sb = new StringBuilder();
            sb.append("<questionnaire id='" + uniqueId + "'>");
            // Unlike getAnswersByQuestionnaire, a failed header read here abandons the whole
            // result and returns null, while a failed read of one answer file is only printed and
            // skipped.
            sb.append(new String(SyncFileIO.readFile(new File(getQuestionnaireDataPath(uniqueId), "header" + questionFileExtension))));
            // getQuestionPaths builds the expected file name in every instance directory of every
            // session, whether or not that question was answered there.
            for (final File questionFile : getQuestionPaths(uniqueId, questionId)) {
                try {
                    sb.append(new String(SyncFileIO.readFile(questionFile)));
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
            sb.append("</questionnaire>");
            answers = sb.toString();
        } catch (final IOException e1) {
            e1.printStackTrace();
        }

        return answers;
    }

    @Override
    public String getAnswersByQuestionType(final String uniqueId, final String questionType) {
        String answers = null;
        try {
            // Starts from the full questionnaire text and removes answers; the header's q entries
            // sit inside header/questionList, not directly under questionnaire, so they are kept.
            final Document wholeQuestionnaire = parseXml(getAnswersByQuestionnaire(uniqueId));

            // remove all questions of another type, compared in Java to keep the type out of the XPath
            for (final Node qNode : wholeQuestionnaire.selectNodes("/questionnaire/q[@questionType]")) {
                // Answers with no questionType attribute are never selected and stay; asking for
                // "text" detaches an answer typed "choice".
                if (!qNode.valueOf("@questionType").equals(questionType)) {
                    qNode.detach();
                }
            }
            answers = wholeQuestionnaire.asXML();
        } catch (final DocumentException e) {
            // On a parse failure only the stack trace is printed and null is returned.
            e.printStackTrace();
        }

        return answers;
    }

    /**
     * Scans the data directory for questionnaire ids.
     */
    @Override
    public String getEvaluationData() {
        final StringBuilder sb = new StringBuilder();
        sb.append("<root>");

        // listFiles gives null when dataPath is missing or not a directory, which yields an empty
        // root; every entry, file or directory, is treated as a questionnaire id.
        final File[] questionnaires = new File(dataPath).listFiles();
        for (final File questionnaire : questionnaires == null ? new File[0] : questionnaires) {
            sb.append(getAnswersByQuestionnaire(questionnaire.getName()));
        }
        sb.append("</root>");

        return sb.toString();
    }

    @Override
    public byte[] getEvaluationDataAsFile() {
        return getEvaluationData().getBytes();
    }

    @Override
    public String getAnswersByQuestionnaire(final String uniqueId) {
        final StringBuilder sb = new StringBuilder();
        sb.append("<questionnaire id='" + uniqueId + "'>");
        try {
            // A header that cannot be read is printed and left out, and the answers are still
            // appended.
            sb.append(new String(SyncFileIO.readFile(new File(getQuestionnaireDataPath(uniqueId), "header" + questionFileExtension))));
        } catch (final IOException e1) {
            e1.printStackTrace();
        }
        for (final File questionFile : getAllQuestionPaths(uniqueId)) {
            try {
                sb.append(new String(SyncFileIO.readFile(questionFile)));
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }

        sb.append("</questionnaire>");

        return sb.toString();
    }

    @Override
    public byte[] getAnswersByQuestionnaireAsFile(final String uniqueId) {
        return getAnswersByQuestionnaire(uniqueId).getBytes();
    }

    @Override
    public String getAllAnswersBySessionId(String sessionId) {
        final StringBuilder sb = new StringBuilder();
        sb.append("<root>");
        // eachQuestionnaire
        String questionnaireSessionData = null;
        final File[] questionnaires = new File(dataPath).listFiles();
        for (final File questionnaire : questionnaires == null ? new File[0] : questionnaires) {
            // A questionnaire this session never answered gives null and adds nothing, so the root
            // may be empty.
            questionnaireSessionData = getAnswersBySessionId(questionnaire.getName(), sessionId);
            if (null != questionnaireSessionData) {
                sb.append(questionnaireSessionData);
            }
        }
        sb.append("</root>");

        return sb.toString();

    }
    
    @Override
    public String getAnswersBySessionId(String uniqueId, String sessionId) {

        File[] allQuestionPaths = getAllQuestionPaths(uniqueId,sessionId);
        String answersBySessionId = null;

        // With no answer files for this session the method returns null rather than an empty
        // string.
        if (null != allQuestionPaths && allQuestionPaths.length > 0) {
            final HashSet<String> timestamps = new HashSet<String>();
            StringBuilder sb;
            for (final File questionFile : allQuestionPaths) {
                // An answer file's parent directory name is its submission timestamp, so the set
                // holds one entry per submission of this session.
                timestamps.add(questionFile.getParentFile().getName());
            }

            
            sb = new StringBuilder();
            for (final String timestamp : timestamps) {
                // Each timestamp becomes its own questionnaire element, its directory name parsed
                // as milliseconds for the date; a non-numeric name throws NumberFormatException.
                // Set order is unspecified, so directories 100 and 200 with two files each give
                // two elements of two answers in either order.
                sb.append("<questionnaire id=\"" + uniqueId + "\" date=\"" + dateFormat.format(new Date(Long.parseLong(timestamp))) + "\">");
                for (final File questionFile : allQuestionPaths) {
                    if (questionFile.getParentFile().getName().equals(timestamp)) {
                        try {
                            sb.append(new String(SyncFileIO.readFile(questionFile)));
                        } catch (final IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                sb.append("</questionnaire>");

                // The builder is shared across timestamps, so after the last pass this holds every
                // element, not just the last.
                answersBySessionId = sb.toString();
            }

        }

        return answersBySessionId;
    }


    /**
     * Returns the directory where the xml files of one instance are saved.
     * 
     * @param uniqueId
     * @param sessionId
     * @return
     */
    private synchronized File getQuestionnaireInstanceDir(final String uniqueId, final String sessionId) {
        // With dataPath /d, uniqueId q1 and session s9 at 12345 ms this gives /d/q1/s9/12345.
        return new File(getQuestionnaireDir(uniqueId), requirePathSegment(sessionId) + File.separator + String.valueOf(System.currentTimeMillis()));
    }

    /**
     * Returns an array with all question file paths of the questionnaire.
     * 
     * @param uniqueId
     * @return
     */
    private File[] getAllQuestionPaths(final String uniqueId) {
        final ArrayList<File> allQuestionPaths = new ArrayList<File>();
        final File[] questionnaireInstancesPaths = getQuestionnaireInstancesPaths(uniqueId);

        for (final File questionnaireInstancePath : questionnaireInstancesPaths) {
            // An instance entry that cannot be listed gives null and is skipped; everything listed
            // inside an instance directory counts as an answer file.
            final File[] questionFiles = questionnaireInstancePath.listFiles();
            if (null != questionFiles && questionFiles.length > 0) {
                allQuestionPaths.addAll(Arrays.asList(questionFiles));
            }
        }

        return allQuestionPaths.toArray(new File[allQuestionPaths.size()]);
    }
    
    /**
     * Returns an array with all question file paths of the questionnaire for
     * one session.
     * 
     * @param uniqueId
     * @param sessionId
     * @return
     */
    private File[] getAllQuestionPaths(final String uniqueId, final String sessionId) {
        final ArrayList<File> allQuestionPaths = new ArrayList<File>();
        final File[] questionnaireInstancesPaths = getQuestionnaireInstancesPaths(uniqueId, sessionId);

        for (final File questionnaireInstancePath : questionnaireInstancesPaths) {
            final File[] questionFiles = questionnaireInstancePath.listFiles();
            if (null != questionFiles && questionFiles.length > 0) {
                allQuestionPaths.addAll(Arrays.asList(questionFiles));
            }
        }

        return allQuestionPaths.toArray(new File[allQuestionPaths.size()]);
    }
    
    /**
     * Returns the instance directories of the uniqueId
     * 
     * @param uniqueId
     * @return
     */
    private File[] getQuestionnaireInstancesPaths(final String uniqueId) {
        return getQuestionnaireInstancesPaths(getQuestionnaireDir(uniqueId));
    }
    
    /**
     * Returns the instance directories of the uniqueId for one session
     * 
     * @param uniqueId
     * @param sessionId
     * @return
     */
    private File[] getQuestionnaireInstancesPaths(final String uniqueId, final String sessionId) {
        return getQuestionnaireInstancesPaths(getQuestionnaireDir(uniqueId), sessionId);
    }

    /**
     * Returns the instance directories of the given questionnaireDir
     * 
     * @param questionnaireDir
     * @return
     */
    private File[] getQuestionnaireInstancesPaths(final File questionnaireDir) {
        final ArrayList<File> questionnaireInstancesPaths = new ArrayList<File>();
        final File[] userSessionsDirs = questionnaireDir.listFiles();
        if (null != userSessionsDirs) {
            for (final File userSessionDir : userSessionsDirs) {
                // Only directories are walked at the session level, which skips the header file
                // stored beside the session directories.
                if (userSessionDir.isDirectory()) {
                    final File[] timeStampDirs = userSessionDir.listFiles();
                    if (null != timeStampDirs) {
                        for (final File timeStampDir : timeStampDirs) {
                            questionnaireInstancesPaths.add(timeStampDir);
                        }
                    }
                }
            }
        }
        return questionnaireInstancesPaths
                .toArray(new File[questionnaireInstancesPaths.size()]);
    }
    
    /**
     * Returns the instance directories of the given questionnaireDir for one
     * session
     * 
     * @param questionnaireDir
     * @param sessionId
     * @return
     */
    private File[] getQuestionnaireInstancesPaths(final File questionnaireDir, final String sessionId) {
        final ArrayList<File> questionnaireInstancesPaths = new ArrayList<File>();
        // Lists the timestamp directories of one session only; a missing session directory lists
        // as null and yields an empty array.
        final File[] timeStampDirs = new File(questionnaireDir, requirePathSegment(sessionId)).listFiles();
        if (null != timeStampDirs) {
            for (final File timeStampDir : timeStampDirs) {
                questionnaireInstancesPaths.add(timeStampDir);
            }
        }

        return questionnaireInstancesPaths
                .toArray(new File[questionnaireInstancesPaths.size()]);
    }

    /**
     * Returns the data directory path of the questionnaire.
     * 
     * @param uniqueId
     * @return
     */
    private String getQuestionnaireDataPath(final String uniqueId) {
        return dataPath + File.separator + requirePathSegment(uniqueId);
    }

    private File[] getQuestionPaths(final String uniqueId, final String questionId) {
        requirePathSegment(questionId);
        final File[] questionPaths = getQuestionnaireInstancesPaths(uniqueId);
        for (int i = 0; i < questionPaths.length; i++) {
            // The array is reused, each instance directory replaced in place by the question file
            // inside it: .../s9/12345 with questionId q3 and extension .xml becomes
            // .../s9/12345/q3.xml.
            questionPaths[i] = new File(questionPaths[i], questionId + questionFileExtension);
        }
        return questionPaths;

    }

    private File getQuestionnaireDir(final String uniqueId) {
        return new File(getQuestionnaireDataPath(uniqueId));
    }

}
