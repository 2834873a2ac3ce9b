/*
 * Manages downloaded podcast files, each stored as the item id plus ".mp3" in a podcast folder,
 * together with their PodcastDownloaded rows in the local database. File lookups try the removable
 * SD card folder first and fall back to the app's internal files folder. The database helpers
 * catch their own exceptions and report failure as null, false or -1. checkExistenceOfPodcast
 * combines both sides to drop rows whose file can no longer be found.
 */
package com.sytenex.radio.Utils;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.sytenex.radio.Database.Tables.PodcastDownloaded;
import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.fenlavan.sqlitemagic.PodcastDownloadedTable;
import com.fenlavan.sqlitemagic.Select;

import java.io.File;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class PodcastUtils {
	
	/**
	 * Deletes each row whose file is missing. When the table is empty nothing happens, because
	 * getAllPodcastDastabaseItem returns null in that case.
	 */
	public static void checkExistenceOfPodcast(Context context){
		List<PodcastDownloaded> items = getAllPodcastDastabaseItem();
		if(items!=null){
			for(PodcastDownloaded element : items){
				if(!existPodcastDownloadedFileAndDatabase(context, element.getItemId())){
					deletePodcastBatabaseItem(element.getItemId());
				}
			}
		}
	}
	
	/**
	 * Chooses the folder for new downloads: the removable SD card when one is found, otherwise
	 * internal storage.
	 */
	public static String getDownloadPodcastPath(Context context){
		String path = null;
		String removableSdCardPath = getRemovableSdCardPodcastPath(context);
		if(removableSdCardPath!=null){
			path = removableSdCardPath;
		}else{
			path = getPodcastPath(context);
		}
		return path;
	}

	public static String getPodcastPath(Context context){
		return context.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "podcast";
	}

	/**
	 * Returns null unless a confirmed removable SD card directory exists. From API 23 on,
	 * WRITE_EXTERNAL_STORAGE must also be granted (0 is PackageManager.PERMISSION_GRANTED). The
	 * podcast subfolder itself is neither checked nor created.
	 */
	public static String getRemovableSdCardPodcastPath(Context context){
		String path = null;
		try{
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
				if(ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == 0){
					final File removableSdCard = StoragePath.getConfirmedRemovableSDCardDirectory(context);
					if(removableSdCard != null){
						if(removableSdCard.exists()){
							path = removableSdCard.getAbsolutePath() + File.separator + "podcast";
						}
					}
				}
			}else{
				final File removableSdCard = StoragePath.getConfirmedRemovableSDCardDirectory(context);
				if(removableSdCard != null){
					if(removableSdCard.exists()){
						path = removableSdCard.getAbsolutePath() + File.separator + "podcast";
					}
				}
			}
		}catch(Exception ignored){}
		return path;
	}
	
	public static boolean existPodcastDownloadedFileAndDatabase(Context context, String podcastId){
		String removableSdCardPath = getRemovableSdCardPodcastPath(context);
		String defaultPath = getPodcastPath(context);

		// The second flag is true when the file exists in either location: it keeps a true SD card
		// result and otherwise checks the internal folder. The method returns true only when a
		// file is found and a row with this item id exists.
		boolean podcastDownloadedFileInRemovableSdCard = removableSdCardPath!=null?new File(removableSdCardPath, podcastId + ".mp3").exists():false;
		boolean podcastDownloadedFileInDefaultPath = !podcastDownloadedFileInRemovableSdCard?new File(defaultPath, podcastId + ".mp3").exists():podcastDownloadedFileInRemovableSdCard;
		
		// Comprobar tambien que existe en la BD
		PodcastDownloaded podcastDownloaded = getPodcastDastabaseItem(podcastId);
		
		return podcastDownloadedFileInDefaultPath && podcastDownloaded!=null;
	}
	
	public static String getPodcastDownloadedFilePath(Context context, String podcastId){
		String removableSdCardPath = getRemovableSdCardPodcastPath(context);
		// Gives the SD card path when the file is there, otherwise the internal path, whether or
		// not a file exists there.
		String podcastDownloadedFilePath = removableSdCardPath!=null && new File(removableSdCardPath,podcastId+".mp3").exists()?
				new File(removableSdCardPath,podcastId+".mp3").getAbsolutePath():
					new File(getPodcastPath(context),podcastId+".mp3").getAbsolutePath();
		return podcastDownloadedFilePath;
	}
	
	public static Long getPodcastFileModificationTimestamp(Context context, String podcastId){
		Long podcastDownloadedFileModificationTimestamp;
		String removableSdCardPath = getRemovableSdCardPodcastPath(context);
		// File.lastModified returns 0 for a missing file, so a podcast found in neither place
		// yields 0 rather than null.
		podcastDownloadedFileModificationTimestamp = removableSdCardPath!=null && new File(removableSdCardPath,podcastId+".mp3").exists()?
				new File(removableSdCardPath,podcastId+".mp3").lastModified():
					new File(getPodcastPath(context),podcastId+".mp3").lastModified();
		return podcastDownloadedFileModificationTimestamp;
	}
	
	public static boolean removePodcastDownloadedFile(Context context, String podcastId){
		boolean delete = false;
		// Deletion is attempted only when both the file and its row exist; the database row is
		// left in place.
		if(existPodcastDownloadedFileAndDatabase(context, podcastId)){
			String removableSdCardPath = getRemovableSdCardPodcastPath(context);
			delete = removableSdCardPath!=null && new File(removableSdCardPath,podcastId+".mp3").exists()?
					new File(removableSdCardPath,podcastId+".mp3").delete():
						new File(getPodcastPath(context),podcastId+".mp3").delete();
		}
		return delete;
	}
	
	// Database methods
	public static long insertPodcastBatabaseItem(ApiItem apiItem){
		long rowId = -1;
		try {
			PodcastDownloaded podcastDownloaded = new PodcastDownloaded();
			podcastDownloaded.setItemId(apiItem.getId());
			podcastDownloaded.setDuration(apiItem.getDuration());
			podcastDownloaded.setLongTitle(apiItem.getLongTitle());
			long publicationDateTimeStamp = 0L;
			// A non-zero timestamp from the item is used as is. Otherwise the text date is parsed
			// as day-month-year with a 24-hour time in the default time zone, and a null or
			// unparseable date leaves 0.
			if(apiItem.getPublicationDateTimestamp() != null && 0 != apiItem.getPublicationDateTimestamp()){
				publicationDateTimeStamp = apiItem.getPublicationDateTimestamp();
			}else{
				try{
					DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("dd-MM-yyyy HH:mm:ss");
					publicationDateTimeStamp = dateTimeFormatter.parseDateTime(apiItem.getPublicationDate()).getMillis();
				}catch(Exception ignored){
				}
			}
			podcastDownloaded.setPublicationDateTimestamp(publicationDateTimeStamp);
			podcastDownloaded.setTitle(apiItem.getTitle());
			podcastDownloaded.setDownloadDateTimestamp(DateTime.now().getMillis());
			String imageUrl;
			// Fake items keep their SEO image. Other items get a URL built from the id according
			// to content type, and a null or unknown type falls back to the SEO image.
			if(apiItem.isFake()){
				imageUrl = apiItem.getImageSEO();
			}else{
				switch(apiItem.getContentType() == null ? "" : apiItem.getContentType()){
				case "audio":
					imageUrl = ImageUtils.getAudioImageUrlResizer(apiItem.getId());
					break;
				case "video":
					imageUrl = ImageUtils.getVideoImageUrlResizer(apiItem.getId());
					break;
				case "noticia":
					imageUrl = ImageUtils.getNoticiaImageUrlResizer(apiItem.getId());
					break;
				case "programa":
					imageUrl = ImageUtils.getImagePoster(apiItem.getId());
					break;
				case "link":
					imageUrl = ImageUtils.getImagePosterLink(apiItem.getId());
					break;
				default:
					imageUrl = apiItem.getImageSEO();
					break;
				}
			}
			podcastDownloaded.setImageUrl(imageUrl);
			rowId = podcastDownloaded.persist().ignoreNullValues().execute();
			LogUtils.i("INSERT_PODCAST_DOWNLOADED", "Podcast insertado con id -> " + rowId);
		} catch (Exception ignored) {
			rowId = -1;
		}
		return rowId;
	}
	
	/**
	 * Persists an existing row; any failure is caught and not reported to the caller.
	 */
	public static void updatePodcastDatabaseItem(PodcastDownloaded podcastDownloaded){
		try {
			podcastDownloaded.persist().ignoreNullValues().execute();
		} catch (Exception ignored) {
		}
	}
	
	/**
	 * Returns the first row whose item id matches, or null when none matches or the query throws.
	 */
	public static PodcastDownloaded getPodcastDastabaseItem(String podcastDownloadedId){
		PodcastDownloaded podcastDownloaded = null;
		try {
			List<PodcastDownloaded> executeList = Select.from(PodcastDownloadedTable.PODCAST_DOWNLOADED)
					.where(PodcastDownloadedTable.PODCAST_DOWNLOADED.ITEM_ID.is(podcastDownloadedId)).execute();
			if(!executeList.isEmpty()) podcastDownloaded = executeList.get(0);
		} catch (Exception ignored) {
		}
		return podcastDownloaded;
	}
	
	/**
	 * Returns null instead of an empty list when there are no rows or the query fails, so callers
	 * must check for null.
	 */
	public static List<PodcastDownloaded> getAllPodcastDastabaseItem(){
		try {
			List<PodcastDownloaded> executeList = Select.from(PodcastDownloadedTable.PODCAST_DOWNLOADED).execute();
			if(!executeList.isEmpty()) return executeList;
		} catch (Exception ignored) {
		}
		return null;
	}
	
	/**
	 * Returns true only when a matching row was found and its delete ran without throwing.
	 */
	public static boolean deletePodcastBatabaseItem(String podcastDownloadedId){
		try {
			PodcastDownloaded podcastDownloaded = getPodcastDastabaseItem(podcastDownloadedId);
			if(podcastDownloaded!=null){
				podcastDownloaded.delete().execute();
				return true;
			}else{
				return false;
			}
		} catch (Exception ignored) {
			return false;
		}
	}
}
