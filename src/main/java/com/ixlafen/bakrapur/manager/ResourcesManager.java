/*
 * Holds one shared set of AndEngine assets (textures, tiled animation regions, fonts, music,
 * sounds) plus the list of political parties and the player's chosen party index. prepareManager
 * must run first: every loader reads activity, and loadGameAudio also reads engine.
 * loadLoadingResources fills a small atlas for the loading screen, while loadGameResources runs
 * the audio, sprite, parallax-background and font loaders in turn. The sprite loader reads
 * politicalParties and ownPartyIndex, and writes a symbol and candidate region back onto each
 * party. The texture factory's asset base path is one static setting, so each loader sets it again
 * before creating regions, and the unload methods release atlases when scenes are left.
 */
package com.ixlafen.bakrapur.manager;

import android.graphics.Color;
import android.graphics.Typeface;

import com.ixlafen.bakrapur.GameActivity;
import com.ixlafen.bakrapur.object.PoliticalParty;

import java.io.IOException;
import java.util.ArrayList;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.font.StrokeFont;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder.TextureAtlasBuilderException;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.debug.Debug;

public class ResourcesManager {
    
    //---------------------------------------------
    // VARIABLES
    //---------------------------------------------
	
	private static ResourcesManager INSTANCE = new ResourcesManager();
	
    /**
     * Set only by prepareManager; loadGameAudio uses it to reach the music and sound managers.
     */
    public Engine engine;
    public GameActivity activity;
    public Camera camera;
    public VertexBufferObjectManager vbom;
    
    /**
     * All four are created and loaded in loadGameFonts, each on its own 256x256 texture.
     */
    public Font timerFont, scoreFont, bestScoreFont, lineFont;
    
    /**
     * This and the next two are plain atlases with explicit source positions, so they are loaded
     * directly without a build step.
     */
    private BitmapTextureAtlas mAutoParallaxBackgroundTexture;
	
	private BitmapTextureAtlas cloudTextureAtlas;
	private BitmapTextureAtlas cityTextureAtlas;
	
	/**
	 * Parallax layers: sky (back), clouds and city, filled by loadGameBackground.
	 */
	public TextureRegion mParallaxLayerBack, mParallaxLayerClouds, mParallaxLayerCity;
    
    // Loading Scene resources variables
	public BuildableBitmapTextureAtlas loadingTextureAtlas;
	/**
	 * Must be created on loadingTextureAtlas before the atlas is built, since build lays out only
	 * the sources already added.
	 */
	public ITextureRegion loading_background_region;
	
    // Game Scene resources varaiables
	public BuildableBitmapTextureAtlas gameTextureAtlas;


    /**
     * Tiled regions split an image into equal frames; for example egg.png is cut into 8 columns by
     * 1 row, giving 8 frames each one eighth of the image width.
     */
    public ITiledTextureRegion egg_region, egg_splash_region, apple_region, grapes_region, banana_region,
								apple_splash_region, grapes_splash_region, banana_splash_region, 
								positive_bakra_region, negative_bakra_region, candidate_splash_region;
    
    public ITextureRegion music_region, music_mute_region, score_region, selected_party_region,
    						avoid_hint_region, collect_hint_region, go_hint_region;
    
    public Music backgroundMusic;
	public Sound shootingSound, eggSound, differentPartySymbolSound, differentPartyCandidateSound,
					bakraPositiveSound;
    
    // How to play Scene resource variables
    private BuildableBitmapTextureAtlas howToPlayTextureAtlas;
    
    /**
     * closeButton_region is written by both the how-to-play and the about-movie loaders, so it
     * points into whichever of those atlases was loaded last.
     */
    public ITextureRegion closeButton_region, closeButton1_region, howToPlay_background_region;
    
    
    // AboutMovie Scene resource variables
    private BuildableBitmapTextureAtlas aboutMovieTextureAtlas; 
    
    public ITextureRegion aboutMovie_background_region;
    
    // Political Party data
 	public ArrayList<PoliticalParty> politicalParties = new ArrayList<PoliticalParty>();
 	
 	/**
 	 * Index into politicalParties for the player's party; it must be a valid index (the default 0
 	 * needs at least one party) when loadGameGraphics runs, or get throws
 	 * IndexOutOfBoundsException.
 	 */
 	public int ownPartyIndex = 0;
    
    
    //---------------------------------------------
    // LOADERS
    //---------------------------------------------

	
    public void loadLoadingResources() {
    	// The base path is static on the factory and other loaders change it, so it is set again
    	// here before any region is created.
    	BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/game/");
		
		loadingTextureAtlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR);

		loading_background_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(loadingTextureAtlas, activity, "loading_screen.jpg");
		
		try {
			// Black-pawn packing with no border spacing, one pixel between sources and no padding;
			// the gap keeps bilinear filtering from sampling a neighbouring image.
			loadingTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 0));
		}
		catch (TextureAtlasBuilderException e) {
			// A failed build only prints the stack trace; load below still runs because it sits
			// outside the try block.
			e.printStackTrace();
		}
		loadingTextureAtlas.load();
    }
    
    /**
     * Each step sets its own factory base path, so the steps do not rely on one another's path
     * settings.
     */
    public void loadGameResources() {
    	loadGameAudio();
    	loadGameGraphics();
        loadGameBackground();
        loadGameFonts();
    }
    
    public void loadHowToPlayResource() {
        loadHowToPlaySceneGraphics();
        loadHowToPlaySceneFonts();
        loadHowToPlaySceneAudio();
    }
    
    public void loadAboutMovieResource() {
        loadAboutMovieSceneGraphics();
        loadAboutMovieSceneFonts();
        loadAboutMovieSceneAudio();
    }
    
    /**
     * Places each layer image at a fixed position in its own atlas (sky at 0,0; clouds and city at
     * x=1, y=0) and loads all three atlases at once.
     */
    private void loadGameBackground() {
        
    	BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/game/background/");
    	
    	mAutoParallaxBackgroundTexture = new BitmapTextureAtlas(activity.getTextureManager(), 1024, 1024, TextureOptions.NEAREST_PREMULTIPLYALPHA);
		cloudTextureAtlas = new BitmapTextureAtlas(activity.getTextureManager(), 1400, 1400, TextureOptions.NEAREST_PREMULTIPLYALPHA);
		cityTextureAtlas = new BitmapTextureAtlas(activity.getTextureManager(), 1300, 256, TextureOptions.NEAREST_PREMULTIPLYALPHA);

		mParallaxLayerClouds = BitmapTextureAtlasTextureRegionFactory.createFromAsset(cloudTextureAtlas, activity, "clouds.png", 1, 0);
		mParallaxLayerCity = BitmapTextureAtlasTextureRegionFactory.createFromAsset(cityTextureAtlas, this.activity, "city.png", 1, 0);
		mParallaxLayerBack = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mAutoParallaxBackgroundTexture, this.activity, "sky.jpg", 0, 0);
		
		mAutoParallaxBackgroundTexture.load();
		cloudTextureAtlas.load();
		cityTextureAtlas.load();
    }
    
    /**
     * Packs every game sprite into one buildable 1800x1600 atlas, switching the base path between
     * asset folders; nothing is uploaded until build and load at the end succeed.
     */
    private void loadGameGraphics() {
	    
    	BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/game/");
		
    	gameTextureAtlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1800, 1600, TextureOptions.BILINEAR);
		
		music_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas, activity, "volume.png");
		music_mute_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas, activity, "volume_mute.png");
		score_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas, activity, "scoreboard.png");
		positive_bakra_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "bakra_greatjob.png", 5, 1);
		negative_bakra_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "bakra_ohno.png", 5, 1);
		egg_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "egg.png", 8, 1);
		egg_splash_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "egg_splash.png", 7, 1);
		
		
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/game/hint/");
		
		avoid_hint_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas, activity, "hint_avoid.png");
		collect_hint_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas, activity, "hint_collect.png");
		go_hint_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas, activity, "hint_go.png");
		
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/game/selectedparty/");
		
		// The image name comes from the party's short name in lower case, e.g. short name "XYZ"
		// gives "xyz.jpg" under gfx/game/selectedparty/.
		String partyImg = politicalParties.get(ownPartyIndex).getShortName().toLowerCase() + ".jpg";
		
		selected_party_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas, activity, partyImg);

		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/game/fruit/");
		
		apple_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "apple.png",1,1);
		apple_splash_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "apple_splash.png", 10, 1);
		
		grapes_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "grapes.png",1,1);
		grapes_splash_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "grape_splash.png", 8, 1);
		
		banana_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "banana.png",1,1);
		banana_splash_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "banana_splash.png", 8, 1);
		
		// For each party, a one-frame symbol region and a four-frame candidate region are created
		// and stored on the party object itself.
		for(int count = 0 ; count < politicalParties.size(); count++)
		{
			PoliticalParty party = politicalParties.get(count);
			
			// Symbol
			BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/game/symbol/");
			
			String symbol = party.getSymbol();
			
			ITiledTextureRegion symbol_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, symbol,1,1);
			
			// politicalParties.get(count) is the same object as party, so this stores the region
			// on that party.
			politicalParties.get(count).setSymbol_region(symbol_region);
			
			// Candidate
			BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/game/candidate/");
			
			String candidate = party.getCandidate();
			
			ITiledTextureRegion candidate_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, candidate,4,1);
			
			politicalParties.get(count).setCandidate_region(candidate_region);
		}
		
		// The loop leaves the path at the candidate folder only when the list is non-empty, so it
		// is set again here for star.png.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/game/candidate/");
		
		candidate_splash_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "star.png", 6, 1);
	
		try {
			// Load sits inside the try, so if building fails the atlas is logged through Debug.e
			// and never uploaded.
			gameTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 0));
			gameTextureAtlas.load();
		}
		catch (TextureAtlasBuilderException e) {
			Debug.e(e);
		}
    }
  
    private void loadGameFonts() {
        
    	FontFactory.setAssetBasePath("font/");
        
    	//	Score font
 		final ITexture scoreFontTexture = new BitmapTextureAtlas(activity.getTextureManager(), 256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
 		// Bold default typeface at size 40, anti-aliased, drawn in black.
 		scoreFont = new Font(activity.getFontManager(), scoreFontTexture, Typeface.create(Typeface.DEFAULT, Typeface.BOLD),
 				40, true, Color.BLACK);
 		
 		//	best score font
 		final ITexture bestScoreFontTexture = new BitmapTextureAtlas(activity.getTextureManager(),  256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
 		bestScoreFont = new Font(activity.getFontManager(), bestScoreFontTexture, Typeface.create(Typeface.DEFAULT, Typeface.BOLD),
 				22, true, Color.BLACK);
 		
 		scoreFont.load();
 		bestScoreFont.load();
         
        //	timer font
        final ITexture timerFontTexture = new BitmapTextureAtlas(activity.getTextureManager(), 256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        // White text with a 1-pixel black outline.
        timerFont = new StrokeFont(activity.getFontManager(), timerFontTexture, Typeface.create(Typeface.DEFAULT, Typeface.BOLD),
                40, true, Color.WHITE, 1, Color.BLACK);
        timerFont.load();
        
        //	line font
        final ITexture lineFontTexture = new BitmapTextureAtlas(activity.getTextureManager(), 256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
 		lineFont = new Font(activity.getFontManager(), lineFontTexture, Typeface.create(Typeface.DEFAULT, Typeface.NORMAL),
 				50, true, Color.BLACK);
 		lineFont.load();
    }
    
    /**
     * Only the SoundFactory base path is set, so the music asset name carries its own mfx/ folder
     * while sound names are relative to it.
     */
    private void loadGameAudio() {
    	SoundFactory.setAssetBasePath("mfx/");
    	try {
    		// If any creation throws, the remaining assignments in this block are skipped and
    		// those fields keep their earlier value (null on the first load).
    		backgroundMusic = MusicFactory.createMusicFromAsset(this.engine.getMusicManager(), activity, "mfx/bg_music.mp3");
    		backgroundMusic.setLooping(true);
    		shootingSound = SoundFactory.createSoundFromAsset(this.engine.getSoundManager(), activity, "symbolGrab.mp3");
    		eggSound = SoundFactory.createSoundFromAsset(this.engine.getSoundManager(), activity, "eggSound.mp3");
    		differentPartySymbolSound = SoundFactory.createSoundFromAsset(this.engine.getSoundManager(), activity, "differentPartySymbol.mp3");
    		differentPartyCandidateSound = SoundFactory.createSoundFromAsset(this.engine.getSoundManager(), activity, "differentPartyCandidate.mp3");
    		bakraPositiveSound = SoundFactory.createSoundFromAsset(this.engine.getSoundManager(), activity, "BakraPositive.mp3");

            
		} 
    	catch (IllegalStateException e) {
			e.printStackTrace();
		} 
    	catch (IOException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Each atlas is null-checked, so this can run before loadGameResources without a
     * NullPointerException; fonts, music and sounds are not released here.
     */
    public void unloadGameTextures() {
        
    	if(gameTextureAtlas != null)
    		gameTextureAtlas.unload();
    	
    	if(mAutoParallaxBackgroundTexture != null)
    		mAutoParallaxBackgroundTexture.unload();
    	
    	if(cloudTextureAtlas != null)
    		cloudTextureAtlas.unload();
    	
    	if(cityTextureAtlas != null)
    		cityTextureAtlas.unload();
    }
    
    public void unloadLoadingTexture() {
    	if(loadingTextureAtlas != null)
    		loadingTextureAtlas.unload();
    }
    
    /**
     * Builds a 1024x1024 atlas holding only the close button and loads it once the build succeeds.
     */
    private void loadHowToPlaySceneGraphics() {
	    
	    BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/howtoplay/");
		
		howToPlayTextureAtlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR);
		
		closeButton_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(howToPlayTextureAtlas, activity, "close.png");
	
		
		try {
			howToPlayTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 0));
			howToPlayTextureAtlas.load();
		}
		catch (TextureAtlasBuilderException e) {
			Debug.e(e);
		}
    }
    
    private void loadHowToPlaySceneAudio() {
    	
    }
    
    private void loadHowToPlaySceneFonts() {
    }
    
    /**
     * Reuploads the already built atlas; loadHowToPlayResource must have run first or
     * howToPlayTextureAtlas is null.
     */
    public void loadHowToPlayTextures() {
		howToPlayTextureAtlas.load();
    }

    /**
     * No null check: calling this before loadHowToPlayResource throws NullPointerException.
     */
    public void unloadHowToPlayTextures() {
    	howToPlayTextureAtlas.unload();
    }
    
    /**
     * Same pattern as the how-to-play loader, and it overwrites closeButton_region with a region
     * in this atlas.
     */
    private void loadAboutMovieSceneGraphics() {
	    
	    BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/aboutmovie/");
		
	    aboutMovieTextureAtlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR);
		
	    closeButton_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(aboutMovieTextureAtlas, activity, "close.png");		
		
		try {
			aboutMovieTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 0));
			aboutMovieTextureAtlas.load();
		}
		catch (TextureAtlasBuilderException e) {
			Debug.e(e);
		}
    }
    
    private void loadAboutMovieSceneAudio() {
    	
    }
    
    private void loadAboutMovieSceneFonts() {
    }

    
    /**
     * Requires loadAboutMovieResource to have created the atlas; otherwise this throws
     * NullPointerException.
     */
    public void loadAboutMovieTextures() {
		aboutMovieTextureAtlas.load();
    }

    public void unloadAboutMovieTextures() {
    	aboutMovieTextureAtlas.unload();
    }
    
    //---------------------------------------------
    // HELPERS
    //---------------------------------------------
    
    public void resetVotes()
    {
    	// Sets every party's vote count to 0; an empty list does nothing.
    	if(politicalParties != null)
    		for(int count = 0 ; count < politicalParties.size(); count++)
    			politicalParties.get(count).setVoteCount(0);
    }
    
    /**
     * Must be called before any loader and before SceneManager is first used, since SceneManager
     * copies engine when its instance is created.
     */
    public static void prepareManager(Engine engine, GameActivity activity, Camera camera, VertexBufferObjectManager vbom) {
        getInstance().engine = engine;
        getInstance().activity = activity;
        getInstance().camera = camera;
        getInstance().vbom = vbom;
    }
    
    //---------------------------------------------
    // GETTERS AND SETTERS
    //---------------------------------------------
	
    public static ResourcesManager getInstance() {
		return INSTANCE;
    }
}
