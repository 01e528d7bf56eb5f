/* Stand-in for the native library libUnzipTest that com.jalromex.android.tv.utils.DownloadUtil loads: its five minizip calls, handed on to Debian's minizip. */
#include <jni.h>
#include <minizip/unzip.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>

#define MAX_JOBS 16
#define BUFFER_SIZE 65536

/* One opened zip: where it goes, how many uncompressed bytes it holds and how many are written. */
typedef struct {
	unzFile zip;
	char *outputDir;
	unsigned long long total;
	volatile unsigned long long done;
	volatile int finished;
} UnzipJob;

/* Handle n (1..MAX_JOBS) is jobs[n - 1]; 0 is no job. */
static UnzipJob *jobs[MAX_JOBS];
static pthread_mutex_t jobsLock = PTHREAD_MUTEX_INITIALIZER;

static UnzipJob *findJob(jint handle) {
	return (handle > 0 && handle <= MAX_JOBS) ? jobs[handle - 1] : NULL;
}

/* Makes each folder named in path before a '/', so a path ending in '/' is made whole. */
static void makeDirs(char *path) {
	char *p;
	for (p = path + 1; *p; p++) {
		if (*p == '/') {
			*p = 0;
			mkdir(path, 0755);
			*p = '/';
		}
	}
}

/* Opens zipFile for unzipping into outputDir and sums the uncompressed sizes; 0 when it fails. */
JNIEXPORT jint JNICALL Java_com_jalromex_android_tv_utils_DownloadUtil_minizipOpen(
		JNIEnv *env, jobject thiz, jstring outputDir, jstring zipFile) {
	const char *zipPath = (*env)->GetStringUTFChars(env, zipFile, NULL);
	unzFile zip = unzOpen64(zipPath);
	(*env)->ReleaseStringUTFChars(env, zipFile, zipPath);
	if (zip == NULL) {
		return 0;
	}
	UnzipJob *job = calloc(1, sizeof(UnzipJob));
	const char *dir = (*env)->GetStringUTFChars(env, outputDir, NULL);
	job->outputDir = strdup(dir);
	(*env)->ReleaseStringUTFChars(env, outputDir, dir);
	job->zip = zip;
	unz_file_info64 info;
	int err;
	for (err = unzGoToFirstFile(zip); err == UNZ_OK; err = unzGoToNextFile(zip)) {
		if (unzGetCurrentFileInfo64(zip, &info, NULL, 0, NULL, 0, NULL, 0) == UNZ_OK) {
			job->total += info.uncompressed_size;
		}
	}
	jint handle = 0;
	pthread_mutex_lock(&jobsLock);
	for (int i = 0; i < MAX_JOBS; i++) {
		if (jobs[i] == NULL) {
			jobs[i] = job;
			handle = i + 1;
			break;
		}
	}
	pthread_mutex_unlock(&jobsLock);
	if (handle == 0) {
		unzClose(zip);
		free(job->outputDir);
		free(job);
	}
	return handle;
}

/* Writes every entry under the output folder, making its folders; 1 when all are written, else 0. */
JNIEXPORT jint JNICALL Java_com_jalromex_android_tv_utils_DownloadUtil_minizipRun(
		JNIEnv *env, jobject thiz, jint handle) {
	UnzipJob *job = findJob(handle);
	if (job == NULL) {
		return 0;
	}
	char name[4096];
	char *buffer = malloc(BUFFER_SIZE);
	unz_file_info64 info;
	int ok = 1;
	int err;
	for (err = unzGoToFirstFile(job->zip); ok && err == UNZ_OK; err = unzGoToNextFile(job->zip)) {
		if (unzGetCurrentFileInfo64(job->zip, &info, name, sizeof(name), NULL, 0, NULL, 0) != UNZ_OK) {
			ok = 0;
			break;
		}
		char *path = malloc(strlen(job->outputDir) + strlen(name) + 2);
		sprintf(path, "%s/%s", job->outputDir, name);
		makeDirs(path);
		size_t length = strlen(name);
		if (length == 0 || name[length - 1] != '/') {
			FILE *out = fopen(path, "wb");
			if (out == NULL || unzOpenCurrentFile(job->zip) != UNZ_OK) {
				ok = 0;
			} else {
				int read;
				while ((read = unzReadCurrentFile(job->zip, buffer, BUFFER_SIZE)) > 0) {
					if (fwrite(buffer, 1, read, out) != (size_t) read) {
						read = -1;
						break;
					}
					job->done += read;
				}
				if (read < 0 || unzCloseCurrentFile(job->zip) != UNZ_OK) {
					ok = 0;
				}
			}
			if (out != NULL) {
				fclose(out);
			}
		}
		free(path);
	}
	free(buffer);
	if (ok && err != UNZ_END_OF_LIST_OF_FILE) {
		ok = 0;
	}
	job->finished = ok;
	return ok;
}

/* Percentage of the uncompressed bytes written; 100 only once minizipRun has written them all. */
JNIEXPORT jint JNICALL Java_com_jalromex_android_tv_utils_DownloadUtil_minizipGetPercentage(
		JNIEnv *env, jobject thiz, jint handle) {
	UnzipJob *job = findJob(handle);
	if (job == NULL) {
		return 0;
	}
	if (job->finished) {
		return 100;
	}
	if (job->total == 0) {
		return 0;
	}
	int percent = (int) (job->done * 100 / job->total);
	return percent > 99 ? 99 : percent;
}

JNIEXPORT jint JNICALL Java_com_jalromex_android_tv_utils_DownloadUtil_minizipGetUncompressedSize(
		JNIEnv *env, jobject thiz, jint handle) {
	UnzipJob *job = findJob(handle);
	if (job == NULL) {
		return 0;
	}
	return job->total > 0x7fffffff ? 0x7fffffff : (jint) job->total;
}

JNIEXPORT void JNICALL Java_com_jalromex_android_tv_utils_DownloadUtil_minizipClose(
		JNIEnv *env, jobject thiz, jint handle) {
	pthread_mutex_lock(&jobsLock);
	UnzipJob *job = findJob(handle);
	if (job != NULL) {
		jobs[handle - 1] = NULL;
	}
	pthread_mutex_unlock(&jobsLock);
	if (job != NULL) {
		unzClose(job->zip);
		free(job->outputDir);
		free(job);
	}
}
