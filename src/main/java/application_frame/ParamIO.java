package application_frame;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * Named parameters (a number and a text each) kept in memory and in a text file, one a line as
 * name, number and text separated by tabs.
 * <p>
 * 名前付きパラメータの保持とファイル入出力
 */
public class ParamIO {

	/**
	 * One parameter. It is an inner class, so it is made as ParamIO_.new ParamElem(...).
	 * <p>
	 * パラメータ要素
	 */
	public class ParamElem {
		public String strName_;
		public int nNum_;
		public String strText_;

		public ParamElem(String str_name, int n_num, String str_text) {
			strName_ = str_name;
			nNum_ = n_num;
			strText_ = str_text;
		}
	}

	private ArrayList<ParamElem> ParamList_ = new ArrayList<ParamElem>();

	private ParamElem findParam(String str_name) {
		for (ParamElem elem : ParamList_) {
			if (elem.strName_.equals(str_name)) {
				return elem;
			}
		}
		return null;
	}

	/**
	 * Reads every parameter of the file. A file that is not there leaves none, with no error.
	 */
	public void loadStateFromFile(String str_file) {
		if (!IsFileExist(str_file)) {
			return;
		}

		try (BufferedReader reader = Files.newBufferedReader(new File(str_file).toPath(),
				StandardCharsets.UTF_8)) {
			String str_line;
			while ((str_line = reader.readLine()) != null) {
				// 名前 \t 数値 \t テキスト
				String[] str_fields = str_line.split("\t", 3);
				if (str_fields.length < 2) {
					continue;
				}
				ParamList_.add(new ParamElem(str_fields[0], Integer.parseInt(str_fields[1]),
						(str_fields.length > 2) ? str_fields[2] : ""));
			}
		} catch (IOException | NumberFormatException e) {
			System.err.println("ERR: " + e + " [ type -] recoverable [ locale -]"
					+ " loadStateFromFile() [ info -] 設定ファイルの読み込みに失敗 / 復帰可能");
		}
	}

	/**
	 * The parameter of the old name takes the new one; nothing happens when there is none.
	 */
	public void renameParamName(String str_old_name, String str_new_name) {
		ParamElem elem = findParam(str_old_name);
		if (elem != null) {
			elem.strName_ = str_new_name;
		}
	}

	/**
	 * Returns the parameter of the element's name; where there is none, adds the element and
	 * returns it.
	 */
	public ParamElem getParamAndInit(ParamElem elem_init) {
		ParamElem elem = findParam(elem_init.strName_);
		if (elem == null) {
			ParamList_.add(elem_init);
			elem = elem_init;
		}
		return elem;
	}

	/**
	 * Sets the number of the parameter, adding it where it is missing.
	 */
	public void setParam(String str_name, int n_num) {
		getParamAndInit(new ParamElem(str_name, n_num, "")).nNum_ = n_num;
	}

	/**
	 * Writes every parameter, one a line, as loadStateFromFile reads it.
	 */
	public void saveStateToFile(String str_file) {
		try (PrintWriter writer = new PrintWriter(Files.newBufferedWriter(
				new File(str_file).toPath(), StandardCharsets.UTF_8))) {
			for (ParamElem elem : ParamList_) {
				writer.print(elem.strName_ + "\t" + elem.nNum_ + "\t" + elem.strText_ + "\n");
			}
		} catch (IOException e) {
			System.err.println("ERR: " + e + " [ type -] recoverable [ locale -]"
					+ " saveStateToFile() [ info -] 設定ファイルの保存に失敗 / 復帰可能");
		}
	}

	static public boolean IsFileExist(String str_file) {
		return new File(str_file).exists();
	}

	static public boolean DeleateFile(String str_file) {
		return new File(str_file).delete();
	}
}
