package org.caldavan.webquestionnaire.evaluation.dao;

import java.lang.reflect.InvocationTargetException;

import org.caldavan.webquestionnaire.evaluation.WebEvaluationService;

/**
 * Abstract Superclass for accessing persistent data of the question
 * evaluation. All configuration parameters should be in a subclass of the
 * AbstractEvaluationDAOConfig class.
 *
 */
public abstract class AbstractEvaluationDAO implements WebEvaluationService {

    /**
     * pseudo singleton to avoid more than one DAO connection per JVM to be
     * instantiated
     */
    private static AbstractEvaluationDAO SINGLETON;

    /**
     * Subclasses must also offer a public constructor taking an AbstractEvaluationDAOConfig,
     * because getDao looks only for that one.
     */
    protected AbstractEvaluationDAO() {
    }

    /**
     * GetInstance method for AbstractEvaluationDAO
     *
     * @param clazz
     * 		The class of the DAO to instantiate
     * @param config
     * 		the AbstractEvaluationDAOConfig of the DAO
     * @return an instantiated DAO
     * @throws IllegalArgumentException
     * 		see {@link java.lang.reflect.Constructor#newInstance(Object[])}
     * @throws SecurityException
     * 		see {@link Class#getConstructor(Class[])}
     * @throws InstantiationException
     * 		see {@link java.lang.reflect.Constructor#newInstance(Object[])}
     * @throws IllegalAccessException
     * 		see {@link java.lang.reflect.Constructor#newInstance(Object[])}
     * @throws InvocationTargetException
     * 		see {@link java.lang.reflect.Constructor#newInstance(Object[])}
     * @throws NoSuchMethodException
     * 		if no constructor taking an AbstractEvaluationDAOConfig is available
     */
    public static final synchronized AbstractEvaluationDAO getDao(final Class clazz,
            final AbstractEvaluationDAOConfig config) throws IllegalArgumentException, SecurityException,
            InstantiationException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {

        // A new instance is built only when none exists or a different class is asked for.
        // Otherwise the existing one is returned and config is ignored. The method is synchronized
        // so concurrent callers cannot build two at once.
        if (null == SINGLETON || (null != SINGLETON && !clazz.equals(SINGLETON.getClass()))) {
            SINGLETON = (AbstractEvaluationDAO) clazz.getConstructor(AbstractEvaluationDAOConfig.class).newInstance(config);
        }
        return SINGLETON;
    }

}
