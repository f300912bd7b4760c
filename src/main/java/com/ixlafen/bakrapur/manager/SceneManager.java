/*
 * Keeps track of which scene the engine is showing and swaps scenes through one shared instance.
 * The engine is copied from ResourcesManager when the SceneManager class first initializes its
 * instance, so ResourcesManager.prepareManager must run before SceneManager is first touched, or
 * setScene fails on a null engine. createLoadingScene loads the loading textures, shows a new
 * LoadingScene and returns it through the engine's scene-creation callback; the game scene is made
 * fresh on each request.
 */
package com.ixlafen.bakrapur.manager;

import com.ixlafen.bakrapur.object.BaseScene;
import com.ixlafen.bakrapur.object.BaseScene.SceneType;
import com.ixlafen.bakrapur.scence.GameScene;
import com.ixlafen.bakrapur.scence.LoadingScene;

import org.andengine.engine.Engine;
import org.andengine.ui.IGameInterface;

public class SceneManager
{
    //---------------------------------------------
    // SCENES
    //---------------------------------------------
    
    private BaseScene splashScene;
    private BaseScene landingScene;
    private BaseScene gameScene;
    private BaseScene loadingScene;
    private BaseScene howToPlayScene;
    private BaseScene aboutMovieScene;
    
    //---------------------------------------------
    // VARIABLES
    //---------------------------------------------
    
    private static final SceneManager INSTANCE = new SceneManager();
    
    /**
     * Starts as the splash type even though no scene has been set; currentScene stays null until
     * the first successful setScene.
     */
    private SceneType currentSceneType = SceneType.SCENE_SPLASH;
    
    private BaseScene currentScene;
    
    /**
     * Read once at instance creation; later changes to ResourcesManager.engine are not seen here.
     */
    private Engine engine = ResourcesManager.getInstance().engine;
    
    //---------------------------------------------
    // CLASS LOGIC
    //---------------------------------------------
    
    public void loadGameScene()
    {
        // A new GameScene is created on every call, replacing any earlier one held in gameScene.
        gameScene = new GameScene();
        setScene(gameScene);
    }
    
    public void setScene(BaseScene scene)
    {
        // A scene this game never built (splash, landing, how-to-play, about-movie) is null and
        // leaves the current scene shown.
        if (scene == null) {
            return;
        }
        // The engine switches scenes first, then the type is taken from the scene so the two stay
        // in step.
        engine.setScene(scene);
        currentScene = scene;
        currentSceneType = scene.getSceneType();
    }
    
    public void setScene(SceneType sceneType)
    {
        switch (sceneType)
        {
            case SCENE_LOADING:
                setScene(loadingScene);
                break;
            case SCENE_SPLASH:
                setScene(splashScene);
                break;
            case SCENE_GAME:
                setScene(gameScene);
                break;
            case SCENE_LANDING:
                setScene(landingScene);
                break;
            case SCENE_HOWTOPLAY:
                setScene(howToPlayScene);
                break;
            case SCENE_ABOUTMOVIE:
                setScene(aboutMovieScene);
                break;
            default:
                break;
        }
    }
    
    //---------------------------------------------
    // GETTERS AND SETTERS
    //---------------------------------------------

    public static SceneManager getInstance()
    {
        return INSTANCE;
    }
    
    public SceneType getCurrentSceneType()
    {
        return currentSceneType;
    }
    
    public BaseScene getCurrentScene() {
        return currentScene;
    }
    
    /**
     * The loading textures are loaded before the scene is constructed and shown, and the callback
     * then receives that same scene.
     */
    public void createLoadingScene(IGameInterface.OnCreateSceneCallback pOnCreateSceneCallback) {
        ResourcesManager.getInstance().loadLoadingResources();
        loadingScene = new LoadingScene();
        setScene(loadingScene);
        pOnCreateSceneCallback.onCreateSceneFinished(loadingScene);
    }
    
    public void createGameScene() {
    	gameScene = new GameScene();
        setScene(gameScene);
    }

}
